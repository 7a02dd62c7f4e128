/*
 * Section header row: it has no editable value, shows its name as its text and ignores value
 * updates.
 */
package com.welritor.erp.library.ui.input.erp.template;

import android.os.Bundle;

import com.welritor.erp.library.ui.input.template.Template;

public class ERPHeaderTemplate extends Template<String> {
    @Override
    public void onUpdateValue(Bundle result) {

    }

    @Override
    public int getInputType() {
        return ERPInputTemplate.INPUT_TYPE_ERP_HEADER;
    }

    @Override
    public CharSequence createValue() {
        return getName();
    }
}
