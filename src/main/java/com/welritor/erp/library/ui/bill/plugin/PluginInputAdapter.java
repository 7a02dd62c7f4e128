/*
 * An abstract adapter for plugin input lists whose view-holder creation defers entirely to
 * SimpleInputAdapter; subclasses supply the rest.
 */
package com.welritor.erp.library.ui.bill.plugin;

import android.view.ViewGroup;

import com.welritor.erp.library.ui.input.adapter.InputHolder;
import com.welritor.erp.library.ui.input.adapter.SimpleInputAdapter;

public abstract class PluginInputAdapter extends SimpleInputAdapter {

    @Override
    public InputHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }
}
