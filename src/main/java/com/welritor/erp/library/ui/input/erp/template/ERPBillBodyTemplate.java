/*
 * Row template for one bill body detail: the row index is held as the template's own Integer
 * value, while the text it shows is a separately set summary.
 */
package com.welritor.erp.library.ui.input.erp.template;

import android.os.Bundle;

import com.welritor.erp.library.ui.input.erp.pages.IPageTemplate;
import com.welritor.erp.library.ui.input.template.Template;

public class ERPBillBodyTemplate extends Template<Integer> implements IPageTemplate {
    private CharSequence summary;

    public void setIndex(int index) {
        updateValue(index);
    }

    /**
     * Unboxes the stored Integer, so setIndex must run first; an unset value would throw here.
     */
    public int getIndex() {
        return getValue();
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary;
    }

    public void changeAmount(String key, CharSequence value) {
    }

    @Override
    public void onUpdateValue(Bundle result) {

    }

    @Override
    public int getInputType() {
        return ERPInputTemplate.INPUT_TYPE_ERP_BILL_BODY_DETAIL;
    }

    @Override
    public CharSequence createValue() {
        return summary;
    }
}
