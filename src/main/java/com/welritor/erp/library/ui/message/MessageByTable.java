/*
 * MessageObject subclass whose constructor takes a table and row index and calls the default
 * superclass constructor.
 */
package com.welritor.erp.library.ui.message;

import com.welritor.erp.library.model.MessageObject;
import com.welritor.rcp.DataTable;

public class MessageByTable extends MessageObject {

    public MessageByTable(DataTable result, int i) {
        super();
    }


}
