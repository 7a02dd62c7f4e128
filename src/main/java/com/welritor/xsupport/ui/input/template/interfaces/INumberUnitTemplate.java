package com.welritor.xsupport.ui.input.template.interfaces;

/**
 * A number picked between getMin() and getMax() in steps of getScale() decimals, shown with its
 * unit.
 */
public interface INumberUnitTemplate extends IBasePageTemplate {
    String getUnit();

    int getScale();

    float getMax();

    float getMin();

    /**
     * Preselected when there is no value yet.
     */
    float getDefaultValue();

    @Override
    String getDataValue();
}
