/*
 * Copies a server RCPDataTable into plain Java collections. Column names, data types and
 * per-column extra properties go into three lists sharing one index. Table-level extras go into a
 * map, and each row becomes a map from column name to value. Lookups by column code go through
 * getColIndex. Formatting combines getFieldType, the column's FORMAT and DECIMALPLACES extras, and
 * TableCellValueUtils. append adds rows under the same columns.
 */
package com.welritor.erp.library.ui.bill;

import android.text.TextUtils;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.utils.TableCellValueUtils;
import com.welritor.rcp.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述：单据服务返回数据
 */
public class BillTableItem {
    protected final HashMap<String, String> mTableExtras = new HashMap<>();

    /**
     * Parallel lists: index i in each one describes the same column, in the table's column order.
     */
    protected final List<String> mColsName = new ArrayList<>();
    protected final List<String> mColsDataTypes = new ArrayList<>();
    protected final List<HashMap<String, String>> mColsExtras = new ArrayList<>();

    protected final List<HashMap<String, Object>> mRows = new ArrayList<>();
    protected String mTableName;

    public BillTableItem(RCPDataTable table) {
        mTableExtras.clear();
        mColsName.clear();
        mColsDataTypes.clear();
        mColsExtras.clear();
        mRows.clear();

        // A null table leaves every collection empty and mTableName null.
        if (table != null) {
            mTableName = table.TableName;

            mTableExtras.putAll(table.GetExtendedPropertity());

            int iCols = table.ColumnsCount();
            for (int i = 0; i < iCols; i++) {
                mColsName.add(table.GetColumnName(i));
                mColsDataTypes.add(table.GetDataType(i));
                mColsExtras.add(table.GetColExtendedPropertity(i));
            }

            int iRows = table.RowsCount();
            for (int i = 0; i < iRows; i++) {
                mRows.add(table.GetDataRow(i).getDatas());
            }
        }
    }

    public String getColExtra(String fieldCode, String name) {
        // An unknown fieldCode gives index -1, and mColsExtras.get then throws
        // IndexOutOfBoundsException. Check hasCell first.
        int idx = getColIndex(fieldCode);
        HashMap<String, String> colExtras = mColsExtras.get(idx);

        // Returns null both when the key is absent and when it maps to null.
        if (colExtras.containsKey(name)) {
            return colExtras.get(name);
        } else {
            return null;
        }
    }

    public boolean containsColExtra(String fieldCode, String name) {
        int idx = getColIndex(fieldCode);
        HashMap<String, String> colExtras = mColsExtras.get(idx);
        return colExtras.containsKey(name);
    }

    public String getColExtra(int fieldIdx, String name) {
        HashMap<String, String> colExtras = mColsExtras.get(fieldIdx);

        if (colExtras.containsKey(name)) {
            return colExtras.get(name);
        } else {
            return null;
        }
    }

    public String getExtra(String name) {
        if (mTableExtras.containsKey(name)) {
            return mTableExtras.get(name);
        } else {
            return null;
        }
    }

    /**
     * Columns are not re-read, so appended rows are taken to share the original column set.
     */
    public void append(RCPDataTable table) {
        if (table != null) {
            int iRows = table.RowsCount();
            for (int i = 0; i < iRows; i++) {
                mRows.add(table.GetDataRow(i).getDatas());
            }
        }
    }

    public int getColIndex(String fieldCode) {
        return mColsName.indexOf(fieldCode);
    }

    public int getRowCount() {
        return mRows.size();
    }

    public int getColCount() {
        return mColsName.size();
    }

    public String getColName(int colIndex) {
        return mColsName.get(colIndex);
    }

    public String getColumnCaption(String colCode) {
        String title = getColExtra(colCode, "TITLE");
        // Falls back to the column code when the TITLE extra is missing or empty.
        return TextUtils.isEmpty(title) ? colCode : title;
    }

    public String getFieldType(String colCode) {
        int index = getColIndex(colCode);
        HashMap<String, String> extras = mColsExtras.get(index);

        // An explicit FIELDDATATYPE extra wins over the column's data type.
        boolean formatDataTypeExists = extras.containsKey("FIELDDATATYPE");
        if (formatDataTypeExists) {
            return extras.get("FIELDDATATYPE");
        } else {
            String dataType = mColsDataTypes.get(index);
            // Whole names are matched, ignoring case. For example, "INT16" gives BIT and "int"
            // gives INT, but "Int32" or "String" fall through to CHAR.
            if (StringUtils2.equalsIgnoreCaseAny(dataType, "DateTime")) {
                return "DATE";
            } else if (StringUtils2.equalsIgnoreCaseAny(dataType, "Boolean", "Int16")) {
                return "BIT";
            } else if (StringUtils2.equalsIgnoreCaseAny(dataType, "Decimal")) {
                return "DECIMAL";
            } else if (StringUtils2.equalsIgnoreCaseAny(dataType, "int")) {
                return "INT";
            } else {
                return "CHAR";
            }
        }
    }

    public Object getCellValue(int rowIndex, String colCode) {
        // A bad rowIndex throws, and a column missing from the row map returns null.
        HashMap<String, Object> objectMap = mRows.get(rowIndex);
        return objectMap.get(colCode);
    }

    public boolean filterCell(CharSequence filterPattern, int rowIndex, String fieldCode) {
        Object value = getCellValue(rowIndex, fieldCode);

        boolean result;
        if (value != null) {
            String s = value.toString();
            // Case-sensitive substring test on the value's text. Null cells never match.
            result = s.contains(filterPattern);
        } else {
            result = false;
        }

        return result;
    }

    public boolean hasCell(int rowIndex, String colCode) {
        // Checks only that the row is in range and the column exists in the table, not that the
        // row map holds a value for it.
        if ((rowIndex < 0) || rowIndex >= mRows.size()) {
            return false;
        }

        return hasCell(colCode);
    }

    public boolean hasCell(String colCode) {
        if (TextUtils.isEmpty(colCode)) {
            return false;
        }

        if (!(mColsName.contains(colCode))) {
            return false;
        }

        return true;
    }

    public String getCellFormatValue(int rowIndex, String colCode) {
        String colFormat = getColExtra(colCode, "FORMAT");
        return getCellFormatValue(rowIndex, colCode, colFormat);
    }

    public String getCellFormatValue(int rowIndex, String colCode, String colFormat) {
        String fieldType = getFieldType(colCode);
        // INT and CHAR both go through getString. Only DATE, BIT and DECIMAL get typed formatting.
        Object value = mRows.get(rowIndex).get(colCode);
        if (TextUtils.equals("DATE", fieldType)) {
            return TableCellValueUtils.getDate(value, colFormat);
        } else if (TextUtils.equals("BIT", fieldType)) {
            return TableCellValueUtils.getBoolean(value, true, colFormat);
        } else if (TextUtils.equals("DECIMAL", fieldType)) {
            return TableCellValueUtils.getDecimal(value, getDecimalPlace(colCode), colFormat);
        } else {
            return TableCellValueUtils.getString(value, true, colFormat);
        }
    }

    public int getDecimalPlace(String colCode) {
        String decimalPlaces = getColExtra(colCode, "DECIMALPLACES");

        try {
            // A missing, empty or non-numeric DECIMALPLACES gives 0. For example, "2" gives 2 and
            // "abc" gives 0.
            int places = TextUtils.isEmpty(decimalPlaces) ? 0 : Integer.parseInt(decimalPlaces);

            return places;
        } catch (NumberFormatException e) {
        }

        return 0;
    }
}
