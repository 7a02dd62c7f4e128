/*
 * Adds a new LineChart to the frame when constructed and returns that same instance from getChart.
 */
package com.welritor.erp.library.bi.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.github.mikephil.charting.charts.LineChart;
import com.welritor.android.ui.Components.LayoutHelper;

/**
 * Chart cell holding one LineChart that fills the cell, centered.
 */
public class LineChartCell extends ChartCell<LineChart> {
    /**
     * Assigned once in initChart; callers set data and styling on it through getChart.
     */
    private LineChart chart;

    public LineChartCell(Context context) {
        super(context);
        initChart(context);
    }

    public LineChartCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart(context);
    }

    public LineChartCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChart(context);
    }

    @Override
    public LineChart getChart() {
        return chart;
    }

    /**
     * Every constructor calls this, so getChart returns the chart added here.
     */
    private void initChart(Context context) {
        this.chart = new LineChart(context);
        // MATCH_PARENT both ways with CENTER gravity, through LayoutHelper's frame parameters, so
        // the chart fills the cell.
        addView(chart, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER));

    }
}
