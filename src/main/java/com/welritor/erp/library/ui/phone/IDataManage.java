/*
 * Declares one accessor through which an implementer supplies its DataTable.
 */
package com.welritor.erp.library.ui.phone;

import com.welritor.rcp.DataTable;

public interface IDataManage {
    DataTable getData();
}
