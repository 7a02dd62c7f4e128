/*
 * Template for choosing from a list: bindData loads its items and values, and a returned
 * RESULT_VALUE becomes its value.
 */
package com.welritor.erp.library.ui.input.template;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LookupTemplate extends InputTemplate<String> {
    private final List<String> items = new ArrayList<>();
    private final List<String> valueItems = new ArrayList<>();

    public LookupTemplate(String key) {
        super(key);
    }

    @Override
    public void onUpdateValue(Bundle bundle) {
        // A missing RESULT_VALUE sets the value to an empty string.
        updateValue(bundle.getString("RESULT_VALUE", ""));
    }

    @Override
    public CharSequence createValue() {
        return null;
    }

    @Override
    public int getInputType() {
        // Literal 105, not one of the INPUT_TYPE constants from InputTemplate.
        return 105;
    }

    public void bindData(ArrayList<String> stringItems, ArrayList<String> stringValues) {
        // Both lists are cleared first, so null or empty input leaves them empty; contents are
        // copied, so later changes to the arguments do not show here.
        items.clear();
        if (stringItems != null && stringItems.size() > 0) {
            items.addAll(stringItems);
        }
        valueItems.clear();
        if (stringValues != null && stringValues.size() > 0) {
            valueItems.addAll(stringValues);
        }
    }
}
