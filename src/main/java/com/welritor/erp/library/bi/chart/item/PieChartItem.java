/*
 * Builds and configures an MPAndroidChart PieChart for the item's data, in a reusable PieChartCell
 * through getView or as a new chart through createChartView. The constructor stores optional text
 * for the centre of the pie. Both paths then apply the same setup: the inherited description, a
 * hole and a translucent ring, centre text at size 18, values shown as percentages, the data cast
 * to PieData, a legend right of the chart and an animation on both axes.
 */
package com.welritor.erp.library.bi.chart.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;
import com.welritor.erp.library.R;
import com.welritor.erp.library.bi.cells.PieChartCell;
import com.welritor.erp.library.bi.components.MyMarkerView;

public class PieChartItem extends ChartItem {

    //饼装图表中间可以设置文本.
    private String centerText;


    /**
     * 构造图表项.
     *
     * @param cd            图表的数据.
     * @param c             上下文.
     * @param pieCenterText 该饼状图中间设置的文本.
     */
    public PieChartItem(ChartData cd, Context c, String pieCenterText) {
        super(cd);

        centerText = pieCenterText;
    }


    @Override
    public int getItemType() {
        // Returns 2 for pie items, distinguishing them from the 1 that LineChartItem returns.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, Context c) {

        // Reused views must be PieChartCell instances or the cast below throws ClassCastException.
        if (convertView == null) {
            convertView = new PieChartCell(c);
        }

        ////////////////////////////////////// 设置饼状图
        PieChart chart = ((PieChartCell) convertView).getChart();

        chart.setDescription(description);
        // Both radii are percentages of the pie radius, so the translucent ring is 5 percent wide
        // around the 60 percent hole.
        chart.setHoleRadius(60f);
        chart.setTransparentCircleRadius(65f);

        // 设置饼图中间的文本.
        if (!TextUtils.isEmpty(centerText)) {
            // Runs only for non-empty text; with null or empty text a reused chart keeps whatever
            // centre text it already had.
            chart.setCenterText(centerText);
        }
        chart.setCenterTextSize(18);
        // Slices are labelled as shares of the total rather than raw values, so 30 out of a total
        // of 120 shows as 25 percent.
        chart.setUsePercentValues(true);
        // mChartData must be PieData or this cast fails.
        chart.setData((PieData) mChartData);

        Legend mLegend = chart.getLegend();  //设置比例图
        mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        //最右边显示

        // don't forget to refresh the drawing
        chart.animateXY(900, 900);

        return convertView;
    }

    @Override
    public Chart createChartView(Context context) {
        PieChart chart = new PieChart(context);
        // Unlike getView, a new chart also gets the marker view and 无数据 (no data) as the
        // description for its empty state.
        chart.setMarkerView(new MyMarkerView(context, R.layout.custom_marker_view));
        chart.setNoDataTextDescription("无数据");

        chart.setDescription(description);
        chart.setHoleRadius(60f);
        chart.setTransparentCircleRadius(65f);

        // 设置饼图中间的文本.
        if (!TextUtils.isEmpty(centerText)) {
            chart.setCenterText(centerText);
        }
        chart.setCenterTextSize(18);
        chart.setUsePercentValues(true);
        chart.setData((PieData) mChartData);

        Legend mLegend = chart.getLegend();  //设置比例图
        mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        //最右边显示
        chart.animateXY(1000, 1000);

        // The new chart is returned with a 1000 ms animation per axis, against 900 ms in getView.
        return chart;
    }
}
