package com.welritor.erp.library.bi.model;

/**
 * A group of the BI report menu: a table report, or a chart report whose charts are its
 * children. The key is the report guid with its type.
 */
public class ReportGroupMenuItem {
    public final String key;
    public final String type;
    public final String guid;
    public final String name;

    public ReportGroupMenuItem(String key, String type, String guid, String name) {
        this.key = key;
        this.type = type;
        this.guid = guid;
        this.name = name;
    }
}
