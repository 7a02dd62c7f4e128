/*
 * A field whose value is text picked from a multi-select result, cached in text and written back
 * to the bound StringInput's key. Each result Bundle replaces the stored extras wholesale.
 */
package com.welritor.xsupport.ui.input.field;

import android.os.Bundle;

import com.welritor.xsupport.ui.input.field.base.BaseField;
import com.welritor.xsupport.ui.input.field.contract.MultiSelectField;
import com.welritor.xsupport.ui.input.item.BaseInput;
import com.welritor.xsupport.ui.input.item.StringInput;

public class KeyedStringPage extends BaseField implements MultiSelectField {
    private String text = "";
    private Bundle extras = new Bundle();

    @Override
    public void bind(BaseInput input) {
        setValue((StringInput) input);
    }

    @Override
    public void updateValue(Object input) {
        setValue((StringInput) input);
    }

    @Override
    public String getValueText() {
        return text;
    }

    /**
     * A null bundle is ignored, but an empty one still clears the extras.
     */
    @Override
    public void onUpdateValue(Bundle bundle) {
        if (bundle != null) {
            extras.clear();
            extras.putAll(bundle);
            // The text is read under the key equal to the input's title, not RESULT_VALUE; when
            // that key is absent, the stored text becomes "".
            text = bundle.getString(((StringInput) value).getTitle(), "");
            ((StringInput) value).setKey(text);
        }
    }

    public void setValue(StringInput value) {
        super.bind(value);
        // value must be non-null. Calling getValueText returns this cached text, which only setValue
        // and onUpdateValue change.
        this.text = value.getKey();
    }

    @Override
    public CharSequence createValue() {
        return formatValue(text);
    }

    /**
     * Returns the live extras Bundle, so the next onUpdateValue clears and refills what callers
     * hold.
     */
    public Bundle parseFormat() {
        return extras;
    }

    @Override
    public CharSequence getSubtitle() {
        return null;
    }
}
