/*
 * Base for selection pages over ListField types; onValueChanged does nothing here, so subclasses
 * only supply the selection behaviour.
 */
package com.welritor.xsupport.ui.input.edit;

import android.content.Context;

import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.xsupport.ui.input.field.contract.ListField;

public abstract class SelectEditPage<T extends ListField> extends TextEditPage<T> {
    public SelectEditPage(Context context, PageDelegate pageDelegate) {
        super(context, pageDelegate);
    }

    @Override
    protected void onValueChanged() {

    }

}
