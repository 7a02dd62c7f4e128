/*
 * Holds one DataSet reference, null until setSource is called, with no other logic.
 */
package com.welritor.erp.library.ui.phone;

import com.welritor.rcp.DataSet;

public class SourceManage {

    private DataSet source;

    public SourceManage() {
    }

    public DataSet getSource() {
        return source;
    }

    public void setSource(DataSet source) {
        this.source = source;
    }
}
