/*
 * Builds and configures an MPAndroidChart LineChart for the item's data, either inside a reusable
 * LineChartCell through getView or as a new standalone chart through createChartView. Both paths
 * apply the same settings: the inherited description, no grid background, an X axis at the bottom
 * with an axis line but no grid, five non-forced labels on both Y axes with the right axis grid
 * off, then the inherited data cast to LineData and an animation.
 */
package com.welritor.erp.library.bi.chart.item;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.LineData;
import com.welritor.erp.library.R;
import com.welritor.erp.library.bi.cells.LineChartCell;
import com.welritor.erp.library.bi.components.MyMarkerView;

public class LineChartItem extends ChartItem{

    public LineChartItem(ChartData cd, Context c) {
        super(cd);
    }

    @Override
    public int getItemType() {
        // Returns 1 for line items, while PieChartItem returns 2, so the two kinds can be told
        // apart by this value.
        return 1;
    }

    @Override
    public View getView(int position, View convertView, Context context) {

        // A passed-in convertView is reused and fully reconfigured, so it must be a LineChartCell
        // or the cast below throws ClassCastException.
        if (convertView == null) {
            convertView = new LineChartCell(context);
        }

        /////////////////////////////////////////////// 现在开始设置折线图.
        LineChart chart = ((LineChartCell) convertView).getChart();

        chart.setDescription(description);
        chart.setDrawGridBackground(false);

        // 现在是显示X轴
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);

        YAxis leftAxis = chart.getAxisLeft();
        // Passing false lets the library choose label values near five instead of forcing exactly
        // five evenly spaced labels.
        leftAxis.setLabelCount(5, false);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setLabelCount(5, false);
        rightAxis.setDrawGridLines(false);

        // mChartData must be LineData or this cast fails; the animation after it runs along X only
        // for one second, whereas createChartView animates both axes.
        chart.setData((LineData) mChartData);
        // don't forget to refresh the drawing
        chart.animateX(1000);

        return convertView;
    }

    @Override
    public Chart createChartView(Context context) {

        LineChart chart = new LineChart(context);

        // 设置折线图
        chart.setMarkerView(new MyMarkerView(context, R.layout.custom_marker_view));
        // Unlike getView, the new chart also gets the marker view above and 无数据 (no data) as the
        // description for its empty state.
        chart.setNoDataTextDescription("无数据");

        chart.setDescription(description);
        chart.setDrawGridBackground(false);

        // 现在是显示X轴
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setLabelCount(5, false);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setLabelCount(5, false);
        rightAxis.setDrawGridLines(false);


        // Same LineData cast as in getView; here each axis animates for one second.
        chart.setData((LineData) mChartData);
        // don't forget to refresh the drawing
        chart.animateXY(1000, 1000);

        return chart;
    }


}
