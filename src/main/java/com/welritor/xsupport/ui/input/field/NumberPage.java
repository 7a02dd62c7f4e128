/*
 * A numeric field backed by a BaseEmptyInput, which supplies its bounds and precision; the
 * keyboard allows a decimal point only when the precision is above 0.
 */
package com.welritor.xsupport.ui.input.field;

import android.text.InputType;

import com.welritor.xsupport.ui.input.field.contract.RangeField;
import com.welritor.xsupport.ui.input.item.BaseEmptyInput;

public class NumberPage extends NumberField<BaseEmptyInput> implements RangeField {
    @Override
    public int getEditInputType() {
        if (getPrecision() <= 0) return InputType.TYPE_CLASS_NUMBER;
        else return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
    }

    @Override
    public float getMax() {
        // The bound is narrowed to float, like the other float bounds in the range contract.
        return ((BaseEmptyInput) value).getMaxValue().floatValue();
    }

    @Override
    public float getMin() {
        return ((BaseEmptyInput) value).getMinValue().floatValue();
    }

    @Override
    public int getPrecision() {
        return ((BaseEmptyInput) value).getScale();
    }
}
