/*
 * String keys naming the begin-date, end-date and special-date report filters.
 */
package com.welritor.erp.library.bi;

public class BIReportFilter {
    public static final String KEY_BEGIN_DATE = "[起始日期]";
    public static final String KEY_END_DATE = "[结束日期]";

    //特例年月日
    public static final String KEY_DATE_SPECIAL = "BI_SPECIAL_DATE";
}
