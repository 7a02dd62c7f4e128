package com.welritor.xsupport.ui.input.template.interfaces;

import java.util.Calendar;

/**
 * A date picked within optional bounds and written with getDateFormat().
 */
public interface IDateTemplate extends IBasePageTemplate {
    String getDateFormat();

    /**
     * Null means no lower bound.
     */
    Calendar getMinDate();

    /**
     * Null means no upper bound.
     */
    Calendar getMaxDate();

    /**
     * The current value, or null when there is none.
     */
    @Override
    Calendar getDataValue();
}
