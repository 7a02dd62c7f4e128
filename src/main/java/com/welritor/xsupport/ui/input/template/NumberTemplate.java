/*
 * Sets up a typed number field from the item's scale and bounds, and inherits all other behaviour
 * from ValueTemplate.
 */
package com.welritor.xsupport.ui.input.template;

import android.text.InputType;

import com.welritor.xsupport.ui.input.model.NumberInputItem;
import com.welritor.xsupport.ui.input.template.interfaces.INumberTemplate;

/**
 * A typed number, integer when the scale is 0.
 */
public class NumberTemplate extends ValueTemplate<NumberInputItem> implements INumberTemplate {

    @Override
    public int getEditInputType() {
        // A scale of 0 or below allows only signed integers. Any positive scale also allows a
        // decimal point, so a scale of 2 shows the decimal keyboard.
        if (getScale() <= 0) {
            return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
        }
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
    }

    @Override
    public float getMax() {
        return value.getMax().floatValue();
    }

    @Override
    public float getMin() {
        return value.getMin().floatValue();
    }

    @Override
    public int getScale() {
        return value.getScale();
    }
}
