package com.welritor.erp.library.bi.chart.item;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;

/**
 * One BI chart (bar, line or pie) with its data and description: shown as a list cell
 * (getView) or as a chart view of its own (createChartView).
 */
public abstract class ChartItem {
    protected ChartData mChartData;
    protected String description;

    public ChartItem(ChartData chartData) {
        this.mChartData = chartData;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The kind of cell getView makes; items of one kind share recycled cells.
     */
    public abstract int getItemType();

    public abstract View getView(int position, View convertView, Context context);

    public abstract Chart createChartView(Context context);
}
