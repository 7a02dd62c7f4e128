package com.welritor.android.network.parser;

import com.welritor.android.network.core.RCPDataSet;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.rcp.DataSet;
import com.welritor.rcp.DataTable;

/**
 * The result of an RCP reply: a table as an RCPDataTable, a data set as an RCPDataSet, text, maps and lists as
 * they came.
 */
public class FacadeParser<T> implements IParser {

    @Override
    @SuppressWarnings("unchecked")
    public T parse(Object response) {
        if (response instanceof DataSet) {
            return (T) RCPDataSet.valueOf((DataSet) response);
        } else if (response instanceof DataTable) {
            return (T) RCPDataTable.valueOf((DataTable) response);
        }
        return (T) response;
    }
}
