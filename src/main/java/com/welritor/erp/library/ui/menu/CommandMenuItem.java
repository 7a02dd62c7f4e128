/*
 * Builds a command menu item from one row of a menu DataTable.
 */
package com.welritor.erp.library.ui.menu;

import com.welritor.erp.library.model.CommandMenuObject;
import com.welritor.erp.library.utils.RCPDataTableCellUtils;
import com.welritor.rcp.DataTable;
import com.welritor.rcp.util.StringUtils2;

/**
 * 工具栏菜单的Item
 */
public class CommandMenuItem extends CommandMenuObject {

    public CommandMenuItem(int position, String commandName, String commandPrompt, String commandExec, int commandStatus,
                           boolean isRight) {
        super(position, commandName, commandPrompt, commandExec, commandStatus, isRight);
    }

    /**
     * Reads the row's COMMANDNAME, COMMANDTIP, EXECVALUE, COMMANDSTATUS and ISRIGHT columns into
     * the constructor, then sets the procedure and pre-exec procedure names; the row index becomes
     * the item's position, so row 3 yields position 3.
     */
    public static CommandMenuItem create(DataTable dt, int row) {
        String commandName = StringUtils2.toStringOrEmpty(dt.getValue(row, "COMMANDNAME"));
        String commandPrompt = StringUtils2.toStringOrEmpty(dt.getValue(row, "COMMANDTIP"));
        String commandExec = StringUtils2.toStringOrEmpty(dt.getValue(row, "EXECVALUE"));
        // COMMANDSTATUS must hold integer text, since Integer.parseInt throws
        // NumberFormatException otherwise.
        int commandStatus = Integer.parseInt(StringUtils2.toStringOrEmpty(dt.getValue(row, "COMMANDSTATUS")));
        boolean isRight = RCPDataTableCellUtils.getBoolean(dt.getValue(row, "ISRIGHT"));
        CommandMenuItem commandMenuItem = new CommandMenuItem(row, commandName, commandPrompt, commandExec, commandStatus, isRight);
        commandMenuItem.setCommandProc(StringUtils2.toStringOrEmpty(dt.getValue(row, "EXECPROC")));
        commandMenuItem.setCommandProcBeforeExec(StringUtils2.toStringOrEmpty(dt.getValue(row, "PREEXECPROC")));
        return commandMenuItem;
    }
}
