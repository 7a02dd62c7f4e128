/*
 * Base for form list adapters: it holds one optional Listener that subclasses call on item click
 * or long click, and requires subclasses to accept a data source that supplies the items.
 */
package com.welritor.xsupport.ui.input.adapter;

import android.support.v7.widget.RecyclerView;

import com.welritor.xsupport.ui.input.field.base.BaseField;

public abstract class BaseInputAdapter extends RecyclerView.Adapter {
    protected Listener listener = null;

    public interface Listener {
        void onClick(BaseField input);
        void onLongClick(BaseField input);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public abstract void setDataSource(com.welritor.xsupport.ui.input.adapter2.InputAdapter dataSource);
}
