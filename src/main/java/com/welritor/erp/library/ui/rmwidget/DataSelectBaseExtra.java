/*
 * Constant key names for data-select settings: handler name, name, cookie key, input info, query
 * type and empty-list text.
 */
package com.welritor.erp.library.ui.rmwidget;

public interface DataSelectBaseExtra {

    public static final String DATASELECT_HANDLERNAME = "dataselect_handlername";
    public static final String DATASELECT_NAME = "dataselect_name";
    public static final String DATASELECT_COOKIE_KEY = "datatselect_cookie_key";
    public static final String DATASELECT_INPUTINFO = "dataselect_inputinfo";
    public static final String DATASELECT_QUERYTYPE = "dataselect_querytype";
    public static final String DATASELECT_EMPTY_TEXT = "dataselect_empty_text";


}
