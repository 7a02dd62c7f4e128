/*
 * Describes one table: a name, table-level properties, three lists indexed by column position
 * (names, type names and per-column property maps) and a row collection. Name-based lookups
 * upper-case the given name and search the name list for an exact match, so they only find columns
 * whose names are stored in upper case. Rows made by addRow start in state 4. copy duplicates the
 * column layout and properties but not the rows.
 */
package com.welritor.rcp;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DataTable implements Serializable {

    @JsonProperty("TableName")
    public String tableName;

    @JsonProperty("ExtendedPropertites")
    public HashMap<String, String> extendedProperties;

    /**
     * Entries at the same index in columnNames, dataTypes and columnExtendedProperties describe
     * one column; RcpWriter reads all three at every index, so the three lists must keep the same
     * length.
     */
    @JsonProperty("ColumnNames")
    public ArrayList<String> columnNames;

    @JsonProperty("DataTypes")
    public ArrayList<String> dataTypes;

    @JsonProperty("DataRows")
    public DataRowCollection dataRows;

    @JsonProperty("ColumnExtendedPropertites")
    public ArrayList<HashMap<String, String>> columnExtendedProperties;

    public DataTable(String tableName) {
        this.tableName = tableName;
        extendedProperties = new HashMap<>();
        columnNames = new ArrayList<>();
        dataTypes = new ArrayList<>();
        dataRows = new DataRowCollection();
        columnExtendedProperties = new ArrayList<>();
    }

    public DataRow addRow() {
        // In state 4, setValue leaves the state unchanged and delete drops the row instead of
        // keeping it as deleted.
        DataRow dr = new DataRow(this, 4);
        dataRows.addRow(dr);
        return dr;
    }

    public void addRowsFrom(DataTable sourceTable) {
        // Appends the source's live row objects themselves, so both tables then share those rows;
        // the source's deleted rows are not taken.
        dataRows.addAllRows(sourceTable.getDataRows());
    }

    public String getColumnName(int i) {
        return columnNames.get(i);
    }

    /**
     * Gives -1 both for a null or empty name and for a name that is not found.
     */
    public int getColumnIndex(String columnName) {
        if (TextUtils.isEmpty(columnName)) {
            return -1;
        }
        columnName = columnName.toUpperCase();
        return columnNames.indexOf(columnName);
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    public int getRowCount() {
        return dataRows.getRowCount();
    }

    public DataRowCollection getDataRows() {
        return dataRows;
    }

    public DataRowCollection getRows() {
        return dataRows;
    }

    public DataRow getRow(int i) {
        return dataRows.getRow(i);
    }

    public Object getValue(int row, int column) {
        return dataRows.getRow(row).getValue(this, column);
    }

    public Object getValue(int row, String columnName) {
        return dataRows.getRow(row).getValue(columnName);
    }

    /**
     * The index is not range-checked, so an index outside the list throws; only a null list gives
     * false.
     */
    public boolean hasColumnExtendedProperty (int columnIndex, String key) {
        if (columnExtendedProperties != null) {
            HashMap<String, String> properties = columnExtendedProperties.get(columnIndex);
            return properties.containsKey(key);
        } else {
            return false;
        }
    }

    /**
     * An unknown name gives false here, while the name-based getters below pass -1 to get and
     * throw.
     */
    public boolean hasColumnExtendedProperty (String columnName, String key) {
        int columnIndex = columnNames.indexOf(columnName.toUpperCase());
        return columnIndex >= 0 && hasColumnExtendedProperty(columnIndex, key);
    }

    public HashMap<String, String> getColumnExtendedProperties(int columnIndex) {
        return columnExtendedProperties.get(columnIndex);
    }

    public HashMap<String, String> getColumnExtendedProperties(String columnName) {
        return getColumnExtendedProperties(columnNames.indexOf(columnName.toUpperCase()));
    }

    public String getColumnExtendedProperty(int columnIndex, String key ) {
        return getColumnExtendedProperties(columnIndex).get(key);
    }

    public String getColumnExtendedProperty(String columnName, String key ) {
        return getColumnExtendedProperties(columnName).get(key);
    }

    public HashMap<String, String> getExtendedProperties() {
        return extendedProperties;
    }

    public boolean hasExtendedProperty(String key) {
        return extendedProperties != null && extendedProperties.containsKey(key);
    }

    public String getExtendedProperty(String key) {
        return extendedProperties.get(key);
    }

    public String getDataType(int columnIndex) {
        return dataTypes.get(columnIndex);
    }

    public String getDataType(String columnName) {
        return getDataType(columnNames.indexOf(columnName.toUpperCase()));
    }

    /**
     * The new table gets its own lists but the same per-column property maps, so editing one
     * column's map changes both tables; its row collection is the empty one made by the
     * constructor.
     */
    public DataTable copy() {
        DataTable newTable = new DataTable (tableName);
        newTable.extendedProperties = new HashMap<>(extendedProperties);
        newTable.columnNames = new ArrayList<>(columnNames);
        newTable.dataTypes = new ArrayList<>(dataTypes);
        newTable.columnExtendedProperties = new ArrayList<>(columnExtendedProperties);

        return newTable;
    }

}
