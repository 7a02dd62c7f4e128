/*
 * Helpers for DataTable. They append one table's rows to another, resolve a column's data type
 * with argument checks, and look up column extended properties only after confirming the column
 * and the key exist. getGetColExtendedProperty chains isExistCol and isExistColExtPropertyKey
 * before reading the map.
 */
package com.welritor.erp.library.utils;

import android.nfc.FormatException;
import android.text.TextUtils;

import com.welritor.rcp.DataRow;
import com.welritor.rcp.DataTable;

import java.util.HashMap;

/**
 * RCPDataTable 工具类
 */
public class RCPDataTableUtils {

    // 将srcTable的所有行追加到destTable中
    public static void addTable(DataTable srcTable, DataTable destTable) throws FormatException {
        // A null table on either side makes this a no-op instead of an error.
        if ((srcTable == null) || (destTable == null)) {
            return;
        }

        int columns = srcTable.getColumnCount();
        // The column count is checked before any row is added, so a mismatch throws without
        // changing destTable.
        if (columns != destTable.getColumnCount()) {
            throw new FormatException("列数不同");
        }

        int rows = srcTable.getRowCount();
        for (int i = 0; i < rows; i++) {
            DataRow row = destTable.addRow();
            for (int j = 0; j < columns; j++) {
                // Values are copied by position only; names and types are not compared, so the two
                // tables' column order must line up.
                row.setValue(destTable, j, srcTable.getValue(i, j));
            }
        }
    }

    public static String getDataType(DataTable table, String columnName) {
        // An empty name throws NullPointerException, and a name for which getColumnIndex returns a
        // negative index throws IndexOutOfBoundsException. Callers such as the cell formatters
        // therefore stop at once on unknown columns.
        if (TextUtils.isEmpty(columnName)) throw new NullPointerException("column name is null");
        int index = table.getColumnIndex(columnName);
        if (index < 0) throw new IndexOutOfBoundsException("dont find this column with " + columnName);
        return getDataType(table, index);
    }

    public static String getDataType(DataTable table, int columnIndex) {
        if (columnIndex < 0) throw new IndexOutOfBoundsException(String.format("dont find this column with %d", columnIndex));
        return table.getDataType(columnIndex);
    }

    /**
     * 获取列的附加属性值
     *
     * @param table      RCPDataTable对象
     * @param columnName 列名称
     * @param property   列的附加属性名称
     * @return 列的附加属性值
     */
    public static final String getGetColExtendedProperty(DataTable table,
                                                         String columnName, String property) {
        // Returns null when the table is null, the column is absent or the key is absent; a
        // present key mapped to null also gives null.
        if (table != null) {
            if (isExistCol(table, columnName))
                if (isExistColExtPropertyKey(table, columnName, property)) {
                    HashMap<String, String> ep = table
                            .getColumnExtendedProperties(columnName);
                    return ep.get(property);
                }

        }
        return null;
    }

    /**
     * 判断列名是否存在
     *
     * @param table    RCPDataTable对象
     * @param colName
     * @return
     */
    public static final boolean isExistCol(DataTable table, String colName) {
        if (table != null) {
            // Uses an equals-based match through contains on columnNames.
            return table.columnNames
                    .contains(colName);
        }
        return false;
    }

    /**
     * 判断列的附加属性名称是否存在
     *
     * @param table    RCPDataTable对象
     * @param colName  列名称
     * @param property 列的附加属性名称
     * @return
     */
    public static final boolean isExistColExtPropertyKey(DataTable table,
                                                         String colName, String property) {
        if (table != null) {
            HashMap<String, String> ep = table
                    .getColumnExtendedProperties(colName);
            // A column with no property map reports false rather than failing.
            if (ep == null) {
                return false;
            } else {
                if (ep.containsKey(property)) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        return false;
    }
}
