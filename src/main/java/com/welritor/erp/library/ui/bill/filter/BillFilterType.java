package com.welritor.erp.library.ui.bill.filter;

/**
 * Values match the third part of each "[key,name,type]" filter item.
 */
public interface BillFilterType {
    /*日期查询*/
    int DATE = 0;
    /*特殊日期查询*/
    int DATE_SPECIAL = 1;
    /*选项查询*/
    int LOOKUP = 2;
    /*开关查询*/
    int BOOLEAN = 3;
    /*选择查询*/
    int DATASELECT = 4;
    /*快速查询*/
    int QUICKSEARCH = 5;
    /*文本查询*/
    int TEXT = 6;
    /*导航*/

    int NAVIGATION = 9;

}
