/*
 * Holds an ordered list of tables, written to JSON by Jackson under the key DataTables.
 */
package com.welritor.rcp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class DataSet implements Serializable {

    @JsonProperty("DataTables")
    public final ArrayList<DataTable> tables;

    public DataSet() {
        tables = new ArrayList<>();
    }

}
