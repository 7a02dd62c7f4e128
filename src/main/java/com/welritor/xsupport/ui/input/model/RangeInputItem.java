package com.welritor.xsupport.ui.input.model;

/**
 * An item with lower and upper bounds given as text.
 */
public interface RangeInputItem {
    void setMin(String min);

    void setMax(String max);
}
