/*
 * Configures MPAndroidChart bar charts with this item's data, either in a recycled list cell or as
 * a standalone view. Both paths share setupChart, which applies the description and chart data
 * held by ChartItem.
 */
package com.welritor.erp.library.bi.chart.item;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;
import com.welritor.erp.library.R;
import com.welritor.erp.library.bi.cells.BarChartCell;
import com.welritor.erp.library.bi.components.MyMarkerView;

/**
 * A bar chart of a BI report: x labels at the bottom, five value labels on each side.
 */
public class BarChartItem extends ChartItem {

    public BarChartItem(ChartData chartData, Context context) {
        super(chartData);
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, Context context) {
        // convertView is cast to BarChartCell, so only cells made by this item type may be passed
        // back in.
        if (convertView == null) {
            convertView = new BarChartCell(context);
        }
        setupChart(((BarChartCell) convertView).getChart());
        return convertView;
    }

    @Override
    public Chart createChartView(Context context) {
        BarChart chart = new BarChart(context);
        chart.setMarkerView(new MyMarkerView(context, R.layout.custom_marker_view));
        // Extra text shown when the chart has no data.
        chart.setNoDataTextDescription("无数据");
        setupChart(chart);
        return chart;
    }

    private void setupChart(BarChart chart) {
        chart.setDescription(description);
        chart.setDrawGridBackground(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);

        YAxis leftAxis = chart.getAxisLeft();
        // false lets the library adjust the count rather than forcing exactly 5 labels.
        leftAxis.setLabelCount(5, false);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setLabelCount(5, false);
        rightAxis.setDrawGridLines(false);

        // The item's data must be BarData or this cast throws.
        chart.setData((BarData) mChartData);
        // Runs again each time getView rebinds a cell, so recycled rows replay the one-second
        // animation.
        chart.animateXY(1000, 1000);
    }
}
