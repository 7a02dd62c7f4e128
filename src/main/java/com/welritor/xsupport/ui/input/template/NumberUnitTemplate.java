/*
 * Keeps a number as plain text in the item value and adds the item's unit only when building the
 * display text. Scale, bounds and default value come directly from the item for the input page.
 */
package com.welritor.xsupport.ui.input.template;

import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.xsupport.ui.input.model.NumberUnitInputItem;
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;
import com.welritor.xsupport.ui.input.template.interfaces.INumberUnitTemplate;

/**
 * A number with a unit, such as "65.0 kg".
 */
public class NumberUnitTemplate extends BaseInputTemplate<NumberUnitInputItem> implements INumberUnitTemplate {

    @Override
    public void onUpdateValue(Bundle arg) {
        // An empty or null bundle keeps the current number.
        if (arg != null && arg.size() > 0) {
            value.setValue(arg.getString("RESULT_VALUE"));
        }
    }

    @Override
    public String getValueText() {
        return value.getValue();
    }

    @Override
    public CharSequence createValue() {
        // The unit is added after formatting, so it follows the formatted text and not the raw
        // value.
        String text = getFormatValue(value.getValue());
        // "65.0" with unit "kg" shows "65.0 kg"; no value shows "".
        return TextUtils.isEmpty(text) ? "" : TextUtils.isEmpty(getUnit()) ? text : text + " " + getUnit();
    }

    @Override
    public CharSequence getTip() {
        return null;
    }

    @Override
    public String getDataValue() {
        // Returns the raw text without the unit, the same as getValueText.
        return value.getValue();
    }

    @Override
    public String getUnit() {
        return value.getUnit();
    }

    @Override
    public int getScale() {
        return value.getScale();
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
    public float getDefaultValue() {
        // Unlike the stored text, the default value is read as a number.
        return value.getDefaultNum();
    }
}
