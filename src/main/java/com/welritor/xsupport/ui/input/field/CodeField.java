/*
 * Presents a SeparatorInput's key as this field's value text, displayed value and code. A
 * non-empty update bundle replaces that key with its RESULT_VALUE string.
 */
package com.welritor.xsupport.ui.input.field;

import android.os.Bundle;

import com.welritor.xsupport.ui.input.field.base.BaseField;
import com.welritor.xsupport.ui.input.field.contract.KeyField;
import com.welritor.xsupport.ui.input.item.SeparatorInput;

public class CodeField extends BaseField<SeparatorInput> implements KeyField {

    @Override
    public String getValueText() {
        return ((SeparatorInput) value).getKey();
    }

    @Override
    public void onUpdateValue(Bundle updates) {
        // A null or empty bundle leaves the key unchanged. A non-empty bundle without RESULT_VALUE
        // sets the key to null, because Bundle.getString returns null for a missing key.
        if (updates != null && updates.size() > 0) {
            ((SeparatorInput) value).setKey(updates.getString("RESULT_VALUE"));
        }
    }

    @Override
    public CharSequence createValue() {
        return ((SeparatorInput) value).getKey();
    }

    @Override
    public CharSequence getSubtitle() {
        return null;
    }

    @Override
    public String getCode() {
        return ((SeparatorInput) value).getKey();
    }
}
