package com.welritor.android.network.core;

import com.welritor.rcp.DataRow;

import java.util.HashMap;

/**
 * A row of an {@link RCPDataTable}: values by upper-case column name and the row state (2 unchanged, 4 added,
 * 8 deleted, 16 modified), as {@link DataRow} keeps them for the RCP writer.
 */
public class RCPDataRow extends DataRow {

    public RCPDataRow(RCPDataTable parent, int state) {
        super(parent, state);
    }

    public Object getCellValue(RCPDataTable table, int columnIndex) {
        return getValue(table, columnIndex);
    }

    public Object getCellValue(String columnName) {
        return getValue(columnName);
    }

    public void setCellValue(RCPDataTable table, int columnIndex, Object value) {
        setValue(table, columnIndex, value);
    }

    public void setCellValue(String columnName, Object value) {
        setValue(columnName, value);
    }

    public HashMap<String, Object> getDatas() {
        return values;
    }
}
