/*
 * Base of list models, sized against a twelve-column grid and full width by default.
 */
package com.welritor.erp.library.ui.multitype.model;

public abstract class Cell {

    public static final int SPAN_COUNT = 12;

    /**
     * Example: factor 3 gives 12 / 3 = 4 columns, factor 5 truncates to 2, and factor 0 throws
     * ArithmeticException.
     */
    protected int getSpanCount(int factor) {
        return SPAN_COUNT / factor;
    }

    public int getSpanCount() {
        return SPAN_COUNT;
    }
}
