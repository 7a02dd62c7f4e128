package com.welritor.erp.library.ui.DataSelect;

import android.content.Context;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.loader.OnStreamLoaderListener;

/**
 * The main list of this package's data-select dialog: the list of the rmwidget dialog, holding
 * the RCPDataTable the dialog binds.
 */
public class DataSelectAdapterForMain extends com.welritor.erp.library.ui.rmwidget.DataSelectAdapterForMain {

    public DataSelectAdapterForMain(Context context, OnStreamLoaderListener listener) {
        super(context, listener);
    }

    @Override
    public RCPDataTable getBindData() {
        return (RCPDataTable) super.getBindData();
    }
}
