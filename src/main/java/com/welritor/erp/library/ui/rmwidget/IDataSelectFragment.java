/*
 * Declares what a data-select fragment offers: input visibility, selection mode, default
 * selection, its bound table and a selection listener.
 */
package com.welritor.erp.library.ui.rmwidget;

import com.welritor.rcp.DataTable;

public interface IDataSelectFragment {
    abstract void enableInput(boolean showHide);

    abstract void setIsMuliteSelect(boolean ismuliteSelect);

    abstract void isOnlyOneDefaultSelect(boolean Flag);

    abstract DataTable getMainBindData();

    void setDataSelectDialogListener(DataSelectListener listener);
}
