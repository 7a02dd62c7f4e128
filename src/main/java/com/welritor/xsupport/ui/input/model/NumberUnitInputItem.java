package com.welritor.xsupport.ui.input.model;

/**
 * A number picked from a range and shown with its unit, such as weight in kg. Type 115.
 */
public class NumberUnitInputItem extends NumberInputItem {
    private String unit;

    public NumberUnitInputItem(String key) {
        super(key, 115);
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
