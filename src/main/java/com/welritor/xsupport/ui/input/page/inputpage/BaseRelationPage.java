package com.welritor.xsupport.ui.input.page.inputpage;

import android.content.Context;

import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.xsupport.ui.input.template.interfaces.IRelationTemplate;

/**
 * Base of the pages whose result also sets related rows. Leaving such a page needs no clean-up.
 */
public abstract class BaseRelationPage<T extends IRelationTemplate> extends BaseInputPage<T> {

    public BaseRelationPage(Context context, PageDelegate pageDelegate) {
        super(context, pageDelegate);
    }

    @Override
    protected void onClosed() {
    }
}
