/*
 * Root of all item types; defines a 12-column grid in which the default span is the whole row.
 */
package com.welritor.xsupport.ui.dataformat.item;

/**
 * 所有item的基类
 */
public abstract class Cell {

    public static final int SPAN_COUNT = 12;

    /**
     * Integer division; zero throws, so BaseItem only passes 1..12.
     */
    protected int getSpanCount(int splitCount) {
        return SPAN_COUNT / splitCount;
    }

    public int getSpanCount() {
        return SPAN_COUNT;
    }

}
