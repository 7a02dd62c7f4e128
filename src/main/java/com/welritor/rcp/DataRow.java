/*
 * Holds one row's cells in a map keyed by upper-cased column name, plus an integer state that
 * setValue changes. The index-based getters and setters look up the column name in the given table
 * and then use the name-based ones.
 */
package com.welritor.rcp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;

public class DataRow implements Serializable  {

    /**
     * Rows made by the no-argument constructor start in state 2.
     */
    @JsonProperty("state")
    public int state = 2;

    @JsonProperty("datas")
    protected final HashMap<String, Object> values;

    public DataRow() {
        values = new HashMap<>();
    }

    public DataRow(DataTable parent, int newState) {
        values = new HashMap<>();
        state = newState;
        values.clear();
    }

    public Object getValue(DataTable parent, int columnIndex) {
        return getValue(parent.getColumnName(columnIndex));
    }

    /**
     * The name is upper-cased, so lookups ignore case; an absent column and a stored null both
     * give null.
     */
    public Object getValue(String columnName) {
        return values.get(columnName.toUpperCase());
    }

    public Object get(String columnName) {
        return getValue(columnName);
    }

    public void setValue(DataTable parent, int columnIndex, Object newValue) {
        setValue(parent.getColumnName(columnIndex), newValue);
    }

    public void setValue(String columnName, Object newValue) {
        // a row in state 4 keeps it; any other row switches to state 16
        if (state != 4) {
            state = 16;
        }
        values.put(columnName.toUpperCase(), newValue);
    }
}
