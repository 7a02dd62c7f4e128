/*
 * Supplies a PieChart that fills the whole cell, for the generic ChartCell base, through getChart.
 */
package com.welritor.erp.library.bi.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.github.mikephil.charting.charts.PieChart;
import com.welritor.android.ui.Components.LayoutHelper;

public class PieChartCell extends ChartCell<PieChart> {
    private PieChart chart;

    public PieChartCell(Context context) {
        super(context);
        initChart(context);
    }

    public PieChartCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart(context);
    }

    public PieChartCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChart(context);
    }

    @Override
    public PieChart getChart() {
        return chart;
    }

    /**
     * Each constructor calls this after super, creating one centred PieChart that matches the
     * parent in both directions.
     */
    private void initChart(Context context) {
        this.chart = new PieChart(context);
        addView(chart, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER));
    }
}
