/*
 * Builds a BillMenuCommand from one row of a menu DataTable by reading the named columns, and
 * passes the row index on as the command index.
 */
package com.welritor.erp.library.ui.bill.menu;

import com.welritor.erp.library.utils.RCPDataTableCellUtils;
import com.welritor.rcp.DataTable;
import com.welritor.rcp.util.StringUtils2;

public class BillMenuUtil {

    public static BillMenuCommand create(DataTable dtMenu, int idx) {
        String caption = StringUtils2.toStringOrEmpty(dtMenu.getValue(idx, "COMMANDNAME"));
        String tip = StringUtils2.toStringOrEmpty(dtMenu.getValue(idx, "COMMANDTIP"));
        String execValue = StringUtils2.toStringOrEmpty(dtMenu.getValue(idx, "EXECVALUE"));
        // If the COMMANDSTATUS cell does not parse as an int, parseInt throws
        // NumberFormatException and no command is returned.
        int commandStatus = Integer.parseInt(StringUtils2.toStringOrEmpty(dtMenu.getValue(idx, "COMMANDSTATUS")));
        boolean isRight = RCPDataTableCellUtils.getBoolean(dtMenu.getValue(idx, "ISRIGHT"));
        String proc = StringUtils2.toStringOrEmpty((dtMenu.getValue(idx, "EXECPROC")));
        String procBeforExec = StringUtils2.toStringOrEmpty((dtMenu.getValue(idx, "PREEXECPROC")));
        // idx serves both as the table row read above and as the command's index field.
        return new BillMenuCommand(idx, caption, tip, execValue, commandStatus, isRight, proc, procBeforExec);
    }
}
