/*
 * Backs a numeric entry field with a SpannedInput. Binding copies the input's key into a cached
 * text, and an update bundle's RESULT_VALUE replaces both the cache and the input's key. The
 * cached text is returned raw as value text and selected value, while createValue passes it
 * through BaseField's default-value template. Length limits, step, subtitle and display format are
 * read from the bound input on every call.
 */
package com.welritor.xsupport.ui.input.field;

import android.os.Bundle;

import com.welritor.xsupport.ui.input.field.base.BaseField;
import com.welritor.xsupport.ui.input.field.contract.ValueField;
import com.welritor.xsupport.ui.input.item.BaseInput;
import com.welritor.xsupport.ui.input.item.SpannedInput;

public class NumberField<T extends SpannedInput> extends BaseField implements ValueField {
    private String text = "";

    @Override
    public void bind(BaseInput baseInput) {
        bindNumber((T) baseInput);
    }

    @Override
    public void updateValue(Object input) {
        bindNumber((T) input);
    }

    @Override
    public void onUpdateValue(Bundle updates) {
        if (updates != null && updates.size() > 0) {
            text = updates.getString("RESULT_VALUE");
            ((SpannedInput) value).setKey(text);
        }
    }

    public void bindNumber(T spannedInput) {
        // The base bind parses the display format from this input, and createValue later uses that
        // format, so it runs before the text is cached.
        super.bind(spannedInput);

        text = spannedInput.getKey();
    }

    @Override
    public String getValueText() {
        return text;
    }

    @Override
    public CharSequence createValue() {
        // The display goes through the default-value template; getValueText stays raw.
        return formatValue(text);
    }

    @Override
    public int getMinLength() {
        return ((SpannedInput) value).getMinLength();
    }

    @Override
    public int getMaxLength() {
        return ((SpannedInput) value).getStartIndex();
    }

    @Override
    public int getStep() {
        return ((SpannedInput) value).getEndIndex();
    }

    @Override
    public CharSequence getSubtitle() {
        return ((SpannedInput) value).getSuffixText();
    }

    @Override
    public String getSelectedValue() {
        return text;
    }

    @Override
    public String getDisplayFormat() {
        return ((SpannedInput) value).getExtraInfo();
    }

    @Override
    public int getEditInputType() {
        // The constant 1 is InputType.TYPE_CLASS_TEXT when passed to EditText.setInputType.
        return 1;
    }

    @Override
    public String getFormatPattern() {
        return null;
    }
}
