/*
 * Holds plain text for a SimpleInput. Binding stores the input's key after
 * FormatUtils.formatValue. An update bundle's RESULT_VALUE replaces the text without writing it
 * back to the bound input. The same text serves as the created value, the value text and the
 * titled text value.
 */
package com.welritor.xsupport.ui.input.field;

import android.os.Bundle;

import com.welritor.android.common.FormatUtils;
import com.welritor.xsupport.ui.input.field.base.BaseField;
import com.welritor.xsupport.ui.input.field.contract.TitledField;
import com.welritor.xsupport.ui.input.item.BaseInput;
import com.welritor.xsupport.ui.input.item.SimpleInput;

public class StringField extends BaseField implements TitledField {
    private String text = "";

    @Override
    public void bind(BaseInput baseInput) {
        bindText((SimpleInput) baseInput);
    }

    @Override
    public void updateValue(Object input) {
        bindText((SimpleInput) input);
    }

    @Override
    public void onUpdateValue(Bundle updates) {
        if (updates != null && updates.size() > 0) {
            // A non-empty bundle without RESULT_VALUE sets the text to null.
            text = updates.getString("RESULT_VALUE");
        }
    }

    @Override
    public CharSequence createValue() {
        return text;
    }

    @Override
    public String getTextValue() {
        return text;
    }

    public void bindText(SimpleInput simpleInput) {
        // The base bind runs first so the field's key, name, enabled state and format come from
        // this input before its text is stored.
        super.bind(simpleInput);

        String input = simpleInput.getKey();
        input = FormatUtils.formatValue(input);
        text = input;
    }

    @Override
    public String getValueText() {
        return text;
    }

    @Override
    public CharSequence getSubtitle() {
        return null;
    }
}
