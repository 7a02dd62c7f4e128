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

    public void addAllRows(DataRowCollection src) {
        dataRows.addAll(src.dataRows);
    }

    public DataRow getRow(int i) {
        return dataRows.get(i);
    }

    public int getRowCount() {
        return dataRows.size();
    }

    protected int getTotalRowCount() {
        return dataRows.size() + deleteRows.size();
    }

    protected DataRow getRowIncludingDeleted(int i) {
        if (i < dataRows.size()) {
            return dataRows.get(i);
        } else {
            return deleteRows.get(i - dataRows.size());
        }
    }

}
