/*
 * Row template for adding a bill body entry: its display text is whatever summary was last set,
 * and it reports the bill-body-add input type so the page can pick its view.
 */
package com.welritor.erp.library.ui.input.erp.template;

import android.os.Bundle;

import com.welritor.erp.library.ui.input.erp.pages.IPageTemplate;
import com.welritor.erp.library.ui.input.template.Template;

public class ERPBillBodyAddTemplate extends Template<String> implements IPageTemplate {
    private CharSequence summary;

    public void setSummary(CharSequence summary) {
        this.summary = summary;
    }

    @Override
    public void onUpdateValue(Bundle result) {

    }

    @Override
    public int getInputType() {
        return ERPInputTemplate.INPUT_TYPE_ERP_BILL_BODY_ADD;
    }

    @Override
    public CharSequence createValue() {
        return summary;
    }
}
