/*
 * Keeps a table's live rows apart from the rows removed by delete. A removed row leaves the live
 * list and, unless it is in state 4, joins the deleted list with state 8. getTotalRowCount and
 * getRowIncludingDeleted show both lists as one index range, live rows first, which RcpWriter
 * walks to emit every row.
 */
package com.welritor.rcp;

import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataRowCollection implements Serializable {

    @JsonManagedReference
    @JsonProperty("DataRows")
    private final List<DataRow> dataRows;

    @JsonManagedReference
    @JsonProperty("DeleteRows")
    private final List<DataRow> deleteRows;

    public DataRowCollection() {
        dataRows = new ArrayList<>();
        deleteRows = new ArrayList<>();
    }

    public boolean addRow(DataRow row) {
        return dataRows.add(row);
    }

    /**
     * Adds the same row objects, not copies, and only the source's live rows, so a change to a
     * shared row shows in both collections.
     */
    public void addAllRows(DataRowCollection src) {
        dataRows.addAll(src.dataRows);
    }

    public DataRow getRow(int i) {
        return dataRows.get(i);
    }

    public int getRowCount() {
        return dataRows.size();
    }

    public int getCount() {
        return dataRows.size();
    }

    public int size() {
        return dataRows.size();
    }

    public DataRow get(int i) {
        return dataRows.get(i);
    }

    public DataRow getDataRow(int i) {
        return dataRows.get(i);
    }

    // rows are numbered 1..n, so the highest sequence is the row count
    public int getMaxSequence() {
        return dataRows.size();
    }

    // an added row is dropped; any other row is kept as deleted (state 8) so the server removes it
    public boolean delete(int i) {
        if (i < 0 || i >= dataRows.size()) {
            return false;
        }
        DataRow row = dataRows.remove(i);
        if (row.state != 4) {
            row.state = 8;
            deleteRows.add(row);
        }
        return true;
    }

    protected int getTotalRowCount() {
        return dataRows.size() + deleteRows.size();
    }

    /**
     * With 3 live and 2 deleted rows, index 2 gives the last live row and index 3 gives
     * deleteRows.get(0); an index of 5 or more throws.
     */
    protected DataRow getRowIncludingDeleted(int i) {
        if (i < dataRows.size()) {
            return dataRows.get(i);
        } else {
            return deleteRows.get(i - dataRows.size());
        }
    }

}
