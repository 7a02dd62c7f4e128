/*
 * Its constructor takes a data table and a row number but stores neither.
 */
package com.welritor.erp.library.ui.bill.edit;

import com.welritor.rcp.DataTable;

public class EditCardRow {

    public EditCardRow(DataTable objDataTable, int rowNumber) {
    }
}
