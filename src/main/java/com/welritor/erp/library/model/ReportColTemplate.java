package com.welritor.erp.library.model;

/**
 * A saved layout of one report column: its index and name in the data, width, display position
 * and whether it is hidden or fixed.
 */
public class ReportColTemplate {
    public int colIndex;
    public String colName;
    public float width;
    public int position;
    public boolean isHidden;
    public boolean isFix;
}
