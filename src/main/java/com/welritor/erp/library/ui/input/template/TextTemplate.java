/*
 * Plain text template whose value is shown as is; TextInputPage reads isMulti to pick single- or
 * multi-line entry.
 */
package com.welritor.erp.library.ui.input.template;

import android.os.Bundle;

public class TextTemplate extends InputTemplate<String> {

    public boolean isMulti;

    public TextTemplate(String key) {
        super(key);
    }

    @Override
    public void onUpdateValue(Bundle bundle) {
        updateValue(bundle.getString("RESULT_VALUE", ""));
    }

    @Override
    public CharSequence createValue() {
        return value;
    }

    @Override
    public int getInputType() {
        return INPUT_TYPE_TEXT;
    }
}
