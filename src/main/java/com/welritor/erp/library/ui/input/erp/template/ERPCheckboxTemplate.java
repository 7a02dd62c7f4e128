/*
 * Checkbox row over a card input item where only the stored text "1" counts as checked; empty,
 * other or missing values read as unchecked, and the row produces no display text.
 */
package com.welritor.erp.library.ui.input.erp.template;

import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.erp.library.ui.input.erp.pages.IERPCheckboxPageTemplate;

public class ERPCheckboxTemplate extends ERPTemplate implements IERPCheckboxPageTemplate {

    @Override
    public void toggleValue() {
        boolean checked = !getDataValue();

        // The flipped state is not stored here; it goes out as "1" or "0" in a bundle through
        // onUpdateValue to the registered observer.
        Bundle args = new Bundle();
        args.putString("RESULT_KEY", getKey());
        args.putString("RESULT_VALUE", checked ? "1" : "0");
        onUpdateValue(args);
    }

    @Override
    public Boolean getDataValue() {
        String result = (value == null ? "" : value.getValue());
        return parseCheckedValue(result);
    }

    private static boolean parseCheckedValue(String value) {
        return TextUtils.equals("1", value);
    }

    @Override
    public CharSequence createValue() {
        return null;
    }

    @Override
    public int getInputType() {
        return ERPInputTemplate.INPUT_TYPE_ERP_CHECKBOX;
    }
}
