package com.welritor.android.network.core;

import android.text.TextUtils;

import com.welritor.rcp.DataSet;
import com.welritor.rcp.DataTable;

import java.util.List;

/**
 * The app's view of an RCP data set. It is a {@link DataSet}, so the RCP writer sends it as it is;
 * {@link #DataTables} is the same list as {@link DataSet#tables}.
 */
public class RCPDataSet extends DataSet {

    @SuppressWarnings("unchecked")
    public final List<RCPDataTable> DataTables = (List<RCPDataTable>) (List<?>) tables;

    public boolean containTable(String tableName) {
        return getTable(tableName) != null;
    }

    /**
     * The first table of that name, or null.
     */
    public RCPDataTable getTable(String tableName) {
        for (RCPDataTable table : DataTables) {
            if (TextUtils.equals(table.TableName, tableName)) {
                return table;
            }
        }
        return null;
    }

    public RCPDataTable getTable(int index) {
        return DataTables.get(index);
    }

    /**
     * The app's copy of a data set the RCP decoder read.
     */
    public static RCPDataSet valueOf(DataSet source) {
        RCPDataSet dataSet = new RCPDataSet();
        for (DataTable table : source.tables) {
            dataSet.DataTables.add(RCPDataTable.valueOf(table));
        }
        return dataSet;
    }
}
