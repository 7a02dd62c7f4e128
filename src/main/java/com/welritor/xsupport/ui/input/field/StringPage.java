/*
 * A single-select field that keeps its value as the bound ExtraInput's key. Each result Bundle
 * replaces the stored extras and sets the key from RESULT_VALUE.
 */
package com.welritor.xsupport.ui.input.field;

import android.os.Bundle;

import com.welritor.xsupport.ui.input.field.base.BaseField;
import com.welritor.xsupport.ui.input.field.contract.SelectField;
import com.welritor.xsupport.ui.input.item.BaseInput;
import com.welritor.xsupport.ui.input.item.ExtraInput;

public class StringPage extends BaseField implements SelectField {
    private String text = "";
    private Bundle extras = new Bundle();

    @Override
    public void bind(BaseInput input) {
        setValue((ExtraInput) input);
    }

    @Override
    public void updateValue(Object input) {
        setValue((ExtraInput) input);
    }

    @Override
    public String getValueText() {
        // Both this and createValue read the input's key directly, not the text field.
        return ((ExtraInput) value).getKey();
    }

    @Override
    public void onUpdateValue(Bundle bundle) {
        // A null bundle is ignored; otherwise a missing RESULT_VALUE stores "".
        if (bundle != null) {
            extras.clear();
            extras.putAll(bundle);
            text = bundle.getString("RESULT_VALUE", "");
            ((ExtraInput) value).setKey(text);
        }
    }

    public void setValue(ExtraInput value) {
        // value must be non-null, because its key is read right after binding.
        super.bind(value);
        this.text = value.getKey();
    }

    @Override
    public CharSequence createValue() {
        return ((ExtraInput) value).getKey();
    }

    /**
     * Returns the live extras Bundle, which the next onUpdateValue clears and refills.
     */
    public Bundle parseFormat() {
        return extras;
    }

    @Override
    public CharSequence getSubtitle() {
        return null;
    }
}
