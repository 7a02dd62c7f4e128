/*
 * Specializes the number filter card by overriding its hooks for setting up the edit box and for
 * formatting the displayed value.
 */
package com.welritor.erp.library.ui.card.filter;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

public class FilterIntPreference extends FilterNumberPreference {

    public FilterIntPreference(Context context) {
        super(context);
    }

    @Override
    protected void formatEditTextTypeHandler(EditText editText) {
        // Sets plain text input and allows more than one line, not a numeric keypad.
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setSingleLine(false);
    }

    /**
     * An empty or null value is shown as "0"; any other text is shown unchanged.
     */
    @Override
    protected CharSequence formatTextValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return "0";
        } else {
            return value;
        }
    }
}
