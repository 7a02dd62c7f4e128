/*
 * Bundle key for the column-name list in a selection result.
 */
package com.welritor.erp.library.ui.rmwidget;

public interface DataSelectDic {

    public final static String RET_KEY_COLUMNS = "COLUMNS";
}
