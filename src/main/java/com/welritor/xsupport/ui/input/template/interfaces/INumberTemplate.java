package com.welritor.xsupport.ui.input.template.interfaces;

/**
 * A number within [getMin(), getMax()] with getScale() decimals. Both bounds 0 means no range.
 */
public interface INumberTemplate extends IValueTemplate {
    float getMax();

    float getMin();

    int getScale();
}
