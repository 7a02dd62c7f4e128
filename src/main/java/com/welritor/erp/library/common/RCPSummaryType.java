/*
 * Names the summary aggregations a column can use: sum, count and average.
 */
package com.welritor.erp.library.common;

public interface RCPSummaryType {
    String SUM = "SUM";
    String COUNT = "COUNT";
    String AVG = "AVG";
}
