package com.welritor.erp.library.ui.components;

import com.welritor.android.network.core.RCPDataTable;

/**
 * Called after each main-list cell of a data-select dialog got its default texts, with the row's
 * position in the table.
 */
public interface DataSelectCustomDelegate {
    void onCustomCell(DataSelectCell cell, RCPDataTable dataTable, int position);
}
