/*
 * Keeps a checkbox state as the text "1" or "0" in the item value and reads it back as a boolean
 * for the value text and the display caption. createValue prefers the item's own caption pair and
 * falls back to two built-in captions.
 */
package com.welritor.xsupport.ui.input.template;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.welritor.xsupport.ui.input.model.CheckboxInputItem;
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;

/**
 * A yes/no value: "1" is checked, anything else unchecked.
 */
public class CheckboxTemplate extends BaseInputTemplate<CheckboxInputItem> {

    @Override
    public void onUpdateValue(Bundle arg) {
        // An empty or null bundle keeps the current state. A bundle without RESULT_VALUE stores
        // null, which reads back as unchecked.
        if (arg != null && arg.size() > 0) {
            value.setValue(arg.getString("RESULT_VALUE"));
        }
    }

    /**
     * Flips the value and returns the new state.
     */
    public boolean toggleValue() {
        // Built on the parsed boolean, so an unset or unknown value such as "" or "yes" counts as
        // unchecked and turns into "1".
        boolean checked = !getDataValue();
        value.setValue(checked ? "1" : "0");
        return checked;
    }

    @Override
    public String getValueText() {
        return getDataValue() ? "1" : "0";
    }

    @Override
    public CharSequence createValue() {
        Pair<CharSequence, CharSequence> captions = getCaptions();
        if (captions != null) {
            // Pair.first is the checked caption and Pair.second the unchecked one.
            return getDataValue() ? captions.first : captions.second;
        }
        return getDataValue() ? "是" : "否";
    }

    @Override
    public CharSequence getTip() {
        return null;
    }

    @Override
    public Boolean getDataValue() {
        // TextUtils.equals accepts null, so a null value gives false rather than throwing.
        return TextUtils.equals("1", value.getValue());
    }

    /**
     * The checked and the unchecked caption, or null when the item names none.
     */
    public Pair<CharSequence, CharSequence> getCaptions() {
        Pair<String, String> captions = value.getCaptions();
        return captions == null ? null : new Pair<CharSequence, CharSequence>(captions.first, captions.second);
    }
}
