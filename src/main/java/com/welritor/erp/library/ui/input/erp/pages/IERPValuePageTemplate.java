/*
 * The template read by ERPValuePage: a String stored value, multi-line and decimal modes, float
 * bounds and a decimal place count.
 */
package com.welritor.erp.library.ui.input.erp.pages;

public interface IERPValuePageTemplate extends IERPInputPageTemplate {

    String getDataValue();

    boolean isMulti();

    boolean isDecimal();

    float getMin();

    float getMax();

    int getDecimalPlaces();
}
