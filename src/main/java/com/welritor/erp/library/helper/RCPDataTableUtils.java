/*
 * Table-level helpers for RCPDataTable: appending one table's rows onto another, looking up a
 * column's data type or an extended property with existence checks, and packing one row into an
 * Android Bundle. getRowData hands each cell to RCPDataTableCellUtils.cellFormatValue, which in
 * turn calls getDataType here, so the two classes depend on each other. No state is kept; the two
 * string constants are the Bundle keys that getRowData writes.
 */
package com.welritor.erp.library.helper;

import android.nfc.FormatException;
import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.android.network.core.RCPDataRow;
import com.welritor.android.network.core.RCPDataTable;

import java.util.ArrayList;
import java.util.HashMap;

public class RCPDataTableUtils {

    /**
     * Bundle key for the list of column names; it lines up index by index with the list under
     * TABLE_ROW_VALUES.
     */
    public static final String TABLE_COLS = "TABLE_COLS";
    public static final String TABLE_ROW_VALUES = "TABLE_ROW_VALUES";

    /**
     * Does nothing when either table is null. Columns are paired by position, not by name, and a
     * count mismatch throws before any row is created. For each source row, a new row is obtained
     * from aim and each cell is set from the source at the same column index.
     */
    public static void addTable(RCPDataTable source, RCPDataTable aim) throws FormatException {
        if (source == null || aim == null) {
            return;
        }
        int newColumnsCount = source.ColumnsCount();
        int orgColumnsCount = aim.ColumnsCount();
        if (newColumnsCount != orgColumnsCount) {
            throw new FormatException("列数不同");
        }
        int newRowCount = source.RowsCount();
        for (int index = 0; index < newRowCount; index++) {
            RCPDataRow row = aim.newRow();
            for (int colIndex = 0; colIndex < newColumnsCount; colIndex++) {
                row.setCellValue(aim, colIndex, source.GetDataCell(index, colIndex));
            }
        }
    }

    /**
     * An empty or null name throws NullPointerException. A name that getColumnIndex does not find
     * (a negative index) throws IndexOutOfBoundsException instead of returning null.
     */
    public static String getDataType(RCPDataTable dataTable, String columnName) {
        if (TextUtils.isEmpty(columnName)) {
            throw new NullPointerException("column name is null");
        }
        int colIndex = dataTable.getColumnIndex(columnName);
        if (colIndex >= 0) {
            return getDataType(dataTable, colIndex);
        } else {
            throw new IndexOutOfBoundsException("dont find this column with " + columnName);
        }
    }

    /**
     * Only negative indexes are rejected here; indexes past the last column go straight to
     * GetDataType.
     */
    public static String getDataType(RCPDataTable dataTable, int colIndex) {
        if (colIndex >= 0) {
            return dataTable.GetDataType(colIndex);
        } else {
            throw new IndexOutOfBoundsException(String.format("dont find this column with %d", colIndex));
        }
    }

    /**
     * Returns null unless the table is non-null, the column is in ColumnNames, and the column's
     * extended property map holds the key.
     */
    public static final String getGetColExtendedProperty(RCPDataTable dataTable, String colName, String key) {
        String value = null;
        if (dataTable != null) {
            if (isExistCol(dataTable, colName) && isExistColExtPropertyKey(dataTable, colName, key)) {
                value = dataTable.GetColExtendedPropertity(colName).get(key);
            }
        }
        return value;
    }

    public static final boolean isExistCol(RCPDataTable dataTable, String colName) {
        return dataTable == null ? false : dataTable.ColumnNames.contains(colName);
    }

    public static final boolean isExistColExtPropertyKey(RCPDataTable dataTable, String colName, String key) {
        boolean isExist = false;
        if (dataTable != null) {
            HashMap<String, String> properties = dataTable.GetColExtendedPropertity(colName);
            // A column with no property map counts as lacking the key.
            isExist = properties != null && properties.containsKey(key);
        }
        return isExist;
    }

    /**
     * @param rowPerformanceParam 数据表
     * @param rowIndex            数据行索引
     * @param doFormatting        是否格式化
     * @return bundle，为表格列名数据和行数据的数据
     */
    public static Bundle getRowData(RCPDataTable rowPerformanceParam, int rowIndex, boolean doFormatting) {
        Bundle htRowData = new Bundle();
        // A null table, null DataRows, or a rowIndex at or past the row count yields an empty
        // Bundle with neither key set.
        if ((rowPerformanceParam != null) && (rowPerformanceParam.DataRows != null && rowIndex < rowPerformanceParam.DataRows.size()))
        {
            // index tracks the position of colName in ColumnNames, because HIDDEN is looked up by
            // column index.
            int index = 0;
            ArrayList<String> stringCols = new ArrayList<>();
            ArrayList<String> stringRowValues = new ArrayList<>();
            for (String colName : rowPerformanceParam.ColumnNames) {
                // With formatting off, every column is kept. With it on, only columns whose HIDDEN
                // property is exactly "0" are kept, so a column with no HIDDEN value is dropped.
                // Values always go through cellFormatValue either way.
                if (!doFormatting || TextUtils.equals("0", rowPerformanceParam.GetColExtendedPropertity(index, "HIDDEN"))) {
                    stringCols.add(colName);
                    stringRowValues.add(RCPDataTableCellUtils.cellFormatValue(rowPerformanceParam, rowIndex, colName));
                }
                index++;
            }
            htRowData.putStringArrayList(TABLE_COLS, stringCols);
            htRowData.putStringArrayList(TABLE_ROW_VALUES, stringRowValues);
        }
        return htRowData;
    }
}
