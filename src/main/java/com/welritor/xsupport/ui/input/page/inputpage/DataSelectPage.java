/*
 * A SimpleDataPage bound to an IDataSelectTemplate that adds no behavior of its own: both the
 * selection hook and the close hook are empty, so any reaction to those events comes from
 * SimpleDataPage.
 */
package com.welritor.xsupport.ui.input.page.inputpage;

import android.content.Context;

import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.xsupport.ui.dataformat.item.BaseItem;
import com.welritor.xsupport.ui.input.template.interfaces.IDataSelectTemplate;

/**
 * 数据选择页
 *
 */

public class DataSelectPage extends SimpleDataPage<IDataSelectTemplate> {
    public DataSelectPage(Context context, RequestBean requestBean, PageDelegate delegate) {
        super(context, requestBean, delegate);
    }

    @Override
    protected void onSelected(BaseItem item, int position) {
    }

    @Override
    protected void onClosed() {
    }
}
