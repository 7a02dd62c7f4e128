/*
 * Supplies a BarChart that fills the whole cell, for the generic ChartCell base, through getChart.
 */
package com.welritor.erp.library.bi.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.github.mikephil.charting.charts.BarChart;
import com.welritor.android.ui.Components.LayoutHelper;

public class BarChartCell extends ChartCell<BarChart> {
    private BarChart chart;

    public BarChartCell(Context context) {
        super(context);
        initChart(context);
    }

    public BarChartCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart(context);
    }

    public BarChartCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChart(context);
    }

    @Override
    public BarChart getChart() {
        return chart;
    }

    /**
     * Each constructor calls this after super, creating one centred BarChart that matches the
     * parent in both directions.
     */
    private void initChart(Context context) {
        this.chart = new BarChart(context);
        addView(chart, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER));

    }
}
