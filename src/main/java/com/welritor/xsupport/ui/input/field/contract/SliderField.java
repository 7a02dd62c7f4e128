/*
 * Numeric field that adds a unit string and a float scale to the min, max and precision of
 * NumericField.
 */
package com.welritor.xsupport.ui.input.field.contract;

/**
 * 滑块标签
 */


public interface SliderField extends NumericField {
    /**
     * @return 获取数字的单位
     */
    String getUnit();

    float getScale();
}
