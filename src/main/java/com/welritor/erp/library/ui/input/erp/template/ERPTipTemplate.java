/*
 * Read-only tip row whose value is the tip text itself, returned unchanged as its display text;
 * value updates from the page are ignored.
 */
package com.welritor.erp.library.ui.input.erp.template;

import android.os.Bundle;

import com.welritor.erp.library.ui.input.erp.pages.IPageTemplate;
import com.welritor.erp.library.ui.input.template.Template;

public class ERPTipTemplate extends Template<CharSequence> implements IPageTemplate {

    @Override
    public int getInputType() {
        return ERPInputTemplate.INPUT_TYPE_TIP;
    }

    @Override
    public void onUpdateValue(Bundle result) {

    }

    @Override
    public CharSequence createValue() {
        return getValue();
    }
}
