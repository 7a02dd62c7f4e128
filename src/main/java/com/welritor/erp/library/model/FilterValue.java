package com.welritor.erp.library.model;

/**
 * One filter as the bill and report filter screens collect it: the column key, its caption, the
 * filter type and the entered values (sent to the server as JSON).
 */
public class FilterValue {
    public String key;
    public String name;
    public int type;
    public String[] value;
}
