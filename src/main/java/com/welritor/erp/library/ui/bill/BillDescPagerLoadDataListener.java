/*
 * Supplies the data table a bill description page shows, looked up by that page's data source
 * code.
 */
package com.welritor.erp.library.ui.bill;

import com.welritor.android.network.core.RCPDataTable;

public interface BillDescPagerLoadDataListener {
    RCPDataTable getPagerData(String key);
}
