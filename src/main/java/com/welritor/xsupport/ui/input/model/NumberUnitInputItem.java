package com.welritor.xsupport.ui.input.model;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_VALUE_NUMBER_UNIT;

/**
 * A number picked from a range and shown with its unit, such as weight in kg. Type 115.
 */
public class NumberUnitInputItem extends NumberInputItem {
    private String unit;

    public NumberUnitInputItem(String key) {
        super(key, INPUT_TYPE_VALUE_NUMBER_UNIT);
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
