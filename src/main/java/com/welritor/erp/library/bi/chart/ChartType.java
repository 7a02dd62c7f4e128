package com.welritor.erp.library.bi.chart;

/**
 * 提供的图表类型表.
 */
public interface ChartType {

    // 柱状图
    public String BAR = "0";

    // 线状图
    public String LINE = "2";

    // 饼状图
    public String PIE = "3";
}
