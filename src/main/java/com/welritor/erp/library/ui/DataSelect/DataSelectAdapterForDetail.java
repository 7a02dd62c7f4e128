package com.welritor.erp.library.ui.DataSelect;

import android.content.Context;

import com.welritor.android.network.core.RCPDataTable;

/**
 * The detail list of this package's data-select dialog: the list of the rmwidget dialog, holding
 * the RCPDataTable the dialog binds.
 */
public class DataSelectAdapterForDetail extends com.welritor.erp.library.ui.rmwidget.DataSelectAdapterForDetail {

    public DataSelectAdapterForDetail(Context context) {
        super(context);
    }

    @Override
    public RCPDataTable getBindData() {
        return (RCPDataTable) super.getBindData();
    }
}
