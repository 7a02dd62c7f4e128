/*
 * Callback letting a caller adjust each detail cell after DataSelectDetailAdapter sets its caption
 * and value.
 */
package com.welritor.erp.library.ui.components;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.ui.cells.CaptionValueHorCell;

public interface DataSelectDetailCustomDelegate {

    void onCustomCell(CaptionValueHorCell cellView, RCPDataTable dataTable, int parentRowIndex, int columnIndex);

}
