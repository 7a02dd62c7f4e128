/*
 * Declares what a data-selection fragment exposes: a listener hookup, its bound table, turning
 * input on or off, and single, multiple or default selection.
 */
package com.welritor.erp.library.ui.DataSelect;

import com.welritor.rcp.DataTable;

public interface IDataSelectFragment {
    void setDataSelectDialogListener(DataSelectListener dataSelectListener);

    DataTable getMainBindData();

    void enableInput(boolean enable);

    void setIsMuliteSelect(boolean isMuliteSelect);

    void isOnlyOneDefaultSelect(boolean isOnlyOneSelect);
}
