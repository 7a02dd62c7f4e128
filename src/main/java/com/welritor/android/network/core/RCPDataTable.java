package com.welritor.android.network.core;

import com.welritor.rcp.DataRowCollection;
import com.welritor.rcp.DataTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's view of an RCP table. It is a {@link DataTable}, so the RCP writer sends it as it is; the
 * upper-case fields are the same objects as the DataTable fields under other names. Column names are kept in
 * upper case, as the RCP decoder keeps them.
 */
public class RCPDataTable extends DataTable {

    public final String TableName;
    public final ArrayList<String> ColumnNames;
    public final HashMap<String, String> ExtendedPropertites;
    public final Rows DataRows;

    public RCPDataTable(String tableName) {
        super(tableName);
        TableName = tableName;
        ColumnNames = columnNames;
        ExtendedPropertites = extendedProperties;
        DataRows = new Rows();
        dataRows = DataRows;
    }

    /**
     * The rows of an RCPDataTable; every row in it is an {@link RCPDataRow}.
     */
    public static class Rows extends DataRowCollection {
        @Override
        public RCPDataRow get(int i) {
            return (RCPDataRow) super.get(i);
        }
    }

    public int RowsCount() {
        return DataRows.getRowCount();
    }

    public int ColumnsCount() {
        return columnNames.size();
    }

    public boolean ContainsColumn(String columnName) {
        return getColumnIndex(columnName) >= 0;
    }

    public String GetColumnName(int columnIndex) {
        return getColumnName(columnIndex);
    }

    public String GetDataType(int columnIndex) {
        return getDataType(columnIndex);
    }

    public String GetDataType(String columnName) {
        return getDataType(columnName);
    }

    public Object GetDataCell(int row, int columnIndex) {
        return getValue(row, columnIndex);
    }

    public Object GetDataCell(int row, String columnName) {
        return getValue(row, columnName);
    }

    public RCPDataRow GetDataRow(int row) {
        return DataRows.get(row);
    }

    public Rows GetDataRows() {
        return DataRows;
    }

    public HashMap<String, String> GetExtendedPropertity() {
        return extendedProperties;
    }

    public String GetExtendedPropertity(String key) {
        return extendedProperties.get(key);
    }

    public boolean isExistExtendedPropertyKey(String key) {
        return hasExtendedProperty(key);
    }

    public HashMap<String, String> GetColExtendedPropertity(int columnIndex) {
        return getColumnExtendedProperties(columnIndex);
    }

    public HashMap<String, String> GetColExtendedPropertity(String columnName) {
        return getColumnExtendedProperties(columnName);
    }

    public String GetColExtendedPropertity(int columnIndex, String key) {
        return getColumnExtendedProperty(columnIndex, key);
    }

    public String GetColExtendedPropertity(String columnName, String key) {
        return getColumnExtendedProperty(columnName, key);
    }

    public boolean isExistColExtendedPropertityKey(String columnName, String key) {
        return ContainsColumn(columnName) && hasColumnExtendedProperty(columnName, key);
    }

    /**
     * Appends a new row in the added state (4).
     */
    @Override
    public RCPDataRow addRow() {
        return newRow();
    }

    public RCPDataRow newRow() {
        RCPDataRow row = new RCPDataRow(this, 4);
        DataRows.addRow(row);
        return row;
    }

    /**
     * The same name, properties and columns, without rows.
     */
    public RCPDataTable cloneNoRow() {
        RCPDataTable table = new RCPDataTable(TableName);
        table.extendedProperties.putAll(extendedProperties);
        table.columnNames.addAll(columnNames);
        table.dataTypes.addAll(dataTypes);
        for (HashMap<String, String> properties : columnExtendedProperties) {
            table.columnExtendedProperties.add(new HashMap<>(properties));
        }
        return table;
    }

    public void addAllRows(RCPDataTable table) {
        DataRows.addAllRows(table.DataRows);
    }

    /**
     * The app's copy of a table the RCP decoder read.
     */
    public static RCPDataTable valueOf(DataTable source) {
        RCPDataTable table = new RCPDataTable(source.tableName);
        table.extendedProperties.putAll(source.extendedProperties);
        for (int c = 0; c < source.getColumnCount(); c++) {
            table.addColumn(source.getColumnName(c), source.getDataType(c), source.getColumnExtendedProperties(c));
        }
        for (int r = 0; r < source.getRowCount(); r++) {
            HashMap<String, Object> values = new HashMap<>();
            for (String column : source.columnNames) {
                values.put(column, source.getRow(r).getValue(column));
            }
            table.addRow(source.getRow(r).state, values);
        }
        return table;
    }

    /**
     * Adds a column with its data type and properties; used by the readers that build tables.
     */
    void addColumn(String name, String dataType, HashMap<String, String> properties) {
        columnNames.add(name.toUpperCase());
        dataTypes.add(dataType);
        columnExtendedProperties.add(properties == null ? new HashMap<String, String>() : properties);
    }

    /**
     * Appends a row with the given state and values by column name; used by the readers that build tables.
     */
    RCPDataRow addRow(int state, Map<String, ?> values) {
        RCPDataRow row = new RCPDataRow(this, state);
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            row.getDatas().put(entry.getKey().toUpperCase(), entry.getValue());
        }
        DataRows.addRow(row);
        return row;
    }
}
