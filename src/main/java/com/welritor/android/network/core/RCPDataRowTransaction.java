package com.welritor.android.network.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects cell values for one row and writes them all at commit, or none at cancel. A negative row index
 * appends a new row at commit.
 */
public class RCPDataRowTransaction {

    private final RCPDataTable table;
    private final int row;
    private final Map<String, Object> values = new LinkedHashMap<>();

    private RCPDataRowTransaction(RCPDataTable table, int row) {
        this.table = table;
        this.row = row;
    }

    public static RCPDataRowTransaction instance(RCPDataTable table, int row) {
        return new RCPDataRowTransaction(table, row);
    }

    public void begin() {
        values.clear();
    }

    public void updateCellValue(String columnName, Object value) {
        values.put(columnName, value);
    }

    public void commit() {
        RCPDataRow dataRow = row < 0 ? table.newRow() : table.GetDataRow(row);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            dataRow.setCellValue(entry.getKey(), entry.getValue());
        }
        values.clear();
    }

    public void cancel() {
        values.clear();
    }
}
