/*
 * A decimal field backed by a NumberInput, which supplies its bounds and its precision (the
 * input's scale).
 */
package com.welritor.xsupport.ui.input.field;

import android.text.InputType;

import com.welritor.xsupport.ui.input.field.contract.NumericField;
import com.welritor.xsupport.ui.input.item.NumberInput;

public class DecimalPage<T extends NumberInput> extends NumberField<T> implements NumericField {
    @Override
    public int getEditInputType() {
        // A precision of 0 or less gives a digits-only keyboard, so precision 2 is needed to allow
        // a decimal point.
        if (getPrecision() <= 0) return InputType.TYPE_CLASS_NUMBER;
        else return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
    }

    @Override
    public float getMax() {
        // The bound is narrowed to float; checkRange turns it back into a BigDecimal through
        // String.valueOf.
        return ((NumberInput) value).getMaxValue().floatValue();
    }

    @Override
    public float getMin() {
        return ((NumberInput) value).getMinValue().floatValue();
    }

    @Override
    public int getPrecision() {
        return ((NumberInput) value).getScale();
    }
}
