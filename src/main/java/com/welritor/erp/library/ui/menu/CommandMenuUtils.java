/*
 * Holds the message and request parameter keys shared by the command alerts and CommandMenuModel,
 * and maps an item's exec value both to a server query type and to the alert that confirms it.
 */
package com.welritor.erp.library.ui.menu;

import android.content.Context;

import com.welritor.rcp.util.StringUtils2;

public class CommandMenuUtils {

    /**
     * The Message what value an alert posts to the work handler when the user confirms.
     */
    public static final int MESSAGE_WHAT_OK = 1;
    public static final String MESSAGE_OBJ_KEY_MENUITEM = "MESSAGE_OBJ_KEY_MENUITEM";
    public static final String MESSAGE_OBJ_KEY_REJECTREASON = "MESSAGE_OBJ_KEY_REJECTREASON";

    /**
     * Parameter names sent with command execution requests.
     */
    public static final String EXEC_PARAMS_KEY_BILLTEMPLATEGUID = "BILLTEMPLATEGUID";
    public static final String EXEC_PARAMS_KEY_BILLGUID = "BILLGUID";
    public static final String EXEC_PARAMS_KEY_REJECTREASON = "REJECTREASON";

    /**
     * 根据CommandExec获取执行命令的QueryType
     */
    public static String createExecCommandQueryType(CommandMenuItem menuItem) {
        // Compares case-insensitively against eight exec values; anything else stays null, which
        // execCommandRequest treats as nothing to send.
        String queryType = null;
        String exec = menuItem.CommandExec;

        if (StringUtils2.equalsIgnoreCase(exec, CommandMenuExecValues.NEW)) {
            queryType = "Command_Add";
        } else if (StringUtils2.equalsIgnoreCase(exec, CommandMenuExecValues.AUDIT)) {
            queryType = "Command_Audit";
        } else if (StringUtils2.equalsIgnoreCase(exec, CommandMenuExecValues.DELETE)) {
            queryType = "Command_Delete";
        } else if (StringUtils2.equalsIgnoreCase(exec, "放弃()")) {
            queryType = "Command_Giveup";
        } else if (StringUtils2.equalsIgnoreCase(exec, CommandMenuExecValues.UPDATE)) {
            queryType = "Command_Modify";
        } else if (StringUtils2.equalsIgnoreCase(exec, "通过()")) {
            queryType = "Command_OverPass";
        } else if (StringUtils2.equalsIgnoreCase(exec, "驳回()")) {
            queryType = "Command_Reject";
        } else if (StringUtils2.equalsIgnoreCase(exec, "反审()")) {
            queryType = "Command_UnAudit";
        }
        return queryType;
    }

    /**
     * 根据CommandExec创建响应的命令行Alert
     */
    public static CommandMenuAlert createExecCommandAlert(Context context, CommandMenuItem menuItem) {
        CommandMenuAlert commandMenuAlert;
        // The Command_Reject exec value gets a RejectReasonAlert to collect a reason; NEW and
        // UPDATE get null, so callers must handle having no dialog; every other value gets a
        // CommandMenuNormalAlert.
        if (StringUtils2.equals(menuItem.CommandExec, "驳回()")) {
            commandMenuAlert = new RejectReasonAlert(context);
        } else if (StringUtils2.equalsAny(menuItem.CommandExec, new String[]{CommandMenuExecValues.NEW,//新增时不需要显示Alert
                CommandMenuExecValues.UPDATE})) {
            commandMenuAlert = null;
        } else {
            commandMenuAlert = new CommandMenuNormalAlert(context);
        }
        return commandMenuAlert;
    }
}
