/*
 * Runs bill command menus against the server one request at a time. Menus are loaded by
 * loadCommandMenuData or bindCommandMenus into a SparseArray keyed by id. addQuery queues a
 * PendingRequest for a known id and starts it only when the queue was empty. Each request then
 * flows through checkRightAndExec (an optional server right check) and confirmAndExecute. From
 * there it either runs its own procedure in executeCommand, or goes through dispatchRequest,
 * showAlertIfNeeded and executeWithBundle, ending in a built-in procedure or the correction
 * screen. Every path ends in finishRequest, which reports to the caller's Handler, removes the
 * head of the queue and starts the next request. handleCommandReturn turns those messages into
 * toasts and screen changes.
 */
package com.welritor.erp.library.ui.bill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welritor.android.network.Message;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.network.parser.FacadeParser;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.android.network.request.Connect;
import com.welritor.android.network.request.ConnectManager;
import com.welritor.android.network.request.RCPConnect;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.erp.library.R;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.network.ERPTokenProtocol;
import com.welritor.erp.library.network.FacadeConnectManager;
import com.welritor.erp.library.network.RCPTokenProtocol;
import com.welritor.erp.library.ui.phone.BillCommandForCorrectActivity;
import com.welritor.erp.library.ui.phone.BillFormDetailActivity;
import com.welritor.erp.library.utils.RmDateUtils;
import com.welritor.erp.library.utils.ToastHandler;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Each instance works on one BillTemplateConfig, so every request uses the same template GUID and
 * bill GUID. Every connection is built with this class as its tag, which is what stop() cancels
 * by.
 */
public class CommandMenuHandler {
    /**
     * These are Message.what values. arg1 carries the menu id and arg2 the procedure's return
     * value, where 0 means success in handleCommandReturn.
     */
    public static final int MSG_WHAT_FAIL = 0x00;
    public static final int MSG_WHAT_SUCCESS = 0x01;
    /**
     * PROGRESS is sent when a request starts, with arg1 set to the menu id, and when menu loading
     * starts, without one.
     */
    public static final int MSG_WHAT_PROGRESS = 0x03;
    /**
     * CANCEL is sent when the user declines a confirmation dialog; handleCommandReturn takes no
     * action on it.
     */
    public static final int MSG_WHAT_CANCEL = 0x04;

    /**
     * The head is the request in progress (state ING) and the rest wait. addQuery keeps at most
     * one waiting entry per menu id.
     */
    private final LinkedList<PendingRequest> pendingRequests = new LinkedList<>();
    /**
     * loadCommandMenuData keys menus by row index, and bindCommandMenus keys them by each menu's
     * own id.
     */
    private final SparseArray<CommandMenu> commandMenus = new SparseArray<>();
    /**
     * Each of the three connection fields holds the last call of its kind. A new call of that kind
     * cancels the previous one before replacing it.
     */
    private Connect checkRightConnect;
    private Connect execConnect;
    private Connect commandConnect;
    private Context context;
    private final BillTemplateConfig templateConfig;
    private final String facadeName;

    public CommandMenuHandler(Context context, BillTemplateConfig templateConfig) {
        this.context = context;
        // Uses the default facade name when none is given.
        this.facadeName = "facade_app";
        this.templateConfig = templateConfig;
    }

    public CommandMenuHandler(Context context, String facadeName, BillTemplateConfig templateConfig) {
        this.context = context;
        this.facadeName = facadeName;
        this.templateConfig = templateConfig;
    }

    /**
     * Returns false and queues nothing when no menu with this id is loaded. A waiting request for
     * the same id is replaced by the new one with the new handler, which moves it to the back; a
     * running request for that id is left alone. For example, queue [A running, B waiting] becomes
     * [A, B'] after addQuery(B), and [A, B, C] after addQuery(C).
     */
    public boolean addQuery(int commandMenuType, Handler handler) {
        int state = commandMenus.indexOfKey(commandMenuType);
        if (state >= 0) {
            for (int position = 0, size = pendingRequests.size(); position < size; position++) {
                PendingRequest pendingRequest = pendingRequests.get(position);
                if (pendingRequest.requestId == commandMenuType && pendingRequest.getState() == RequestState.WAIT) {
                    // The break is needed because the list shrinks on removal, so the cached size
                    // and position would no longer match it.
                    pendingRequests.remove(pendingRequest);
                    break;
                }
            }
            PendingRequest pendingRequest = new PendingRequest(commandMenuType, handler);
            pendingRequests.addLast(pendingRequest);
            // A size of 1 means nothing was running, so the request must be started here.
            // Otherwise finishRequest starts it once the requests ahead of it have finished.
            if (pendingRequests.size() == 1) {
                checkRightAndExec(pendingRequest);
            }
            return true;
        }
        return false;
    }

    /**
     * Cancels every connection tagged with this class and empties the queue. Only the head, and
     * only if it was running, gets a FAIL message with no text; waiting requests are dropped
     * without a message. A confirmation dialog already on screen stays open, and its buttons still
     * send that request's completion message.
     */
    public void stop() {
        ConnectManager.getInstance().cancelConnect(CommandMenuHandler.class);
        if (!pendingRequests.isEmpty()) {
            PendingRequest pendingRequest = pendingRequests.getFirst();
            pendingRequests.clear();
            if (pendingRequest != null && pendingRequest.getState() == RequestState.ING) {
                finishRequest(pendingRequest, MSG_WHAT_FAIL);
            }
        }
    }

    /**
     * Marks the request as running first, which sends PROGRESS with the menu id. A menu without
     * checkRight skips the server call and goes straight to confirmation.
     */
    private void checkRightAndExec(final PendingRequest pendingRequest) {
        pendingRequest.markStarted(MSG_WHAT_PROGRESS, null);
        CommandMenu commandMenu = getMenuFor(pendingRequest);
        if (!commandMenu.checkRight) {
            confirmAndExecute(pendingRequest);
            return;
        }
        if (checkRightConnect != null) {
            checkRightConnect.cancel();
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("COMMANDNAME", commandMenu.name);
        params.put("RIGHTMODEL", templateConfig.rightModelGuid);
        // CheckBillCommandMenuRight receives the command's name and the template's right model
        // GUID.
        RCPTokenProtocol protocol = RCPTokenProtocol.instance(facadeName, "CloudBaseFacade", "CheckBillCommandMenuRight", params);
        checkRightConnect = new RCPConnect.Builder(CommandMenuHandler.class)
                .withProtocol(protocol)
                .withParser(new FacadeParser<List<List<Object>>>())
                .withDelegate(new Connect.AckDelegate() {
                    @Override
                    public void onResult(Message request, Message response) {
                        // A null response means the call went through, and the answer text sits in
                        // the request's protocol. Empty text grants the right; any other text is
                        // the denial reason and is passed on with FAIL.
                        if (response == null) {
                            ResponseProtocol<String> returnProtocol = (ResponseProtocol<String>) request.protocol;
                            String msg = returnProtocol.getResponse();
                            if (TextUtils.isEmpty(msg)) {
                                confirmAndExecute(pendingRequest);
                            } else {
                                finishRequest(pendingRequest, MSG_WHAT_FAIL, msg);
                            }
                        } else {
                            // A non-null response carries the error text in msg.
                            finishRequest(pendingRequest, MSG_WHAT_FAIL, response.msg);
                        }
                    }
                }).build();
        FacadeConnectManager.request(context, facadeName, checkRightConnect);
    }

    /**
     * These overloads pass arg2 = 0, and this one also passes no text.
     */
    private void finishRequest(PendingRequest pendingRequest, int state) {
        finishRequest(pendingRequest, state, 0, null);
    }

    private void finishRequest(PendingRequest pendingRequest, int state, Object obj) {
        finishRequest(pendingRequest, state, 0, obj);
    }

    /**
     * Sends the completion message, then removes the head only when its id matches the finished
     * request. Whatever is at the head afterwards is started. For example, [A running, B waiting]
     * with A finishing sends A's message, leaves [B], and starts B. When the ids differ, nothing
     * is removed and the current head is still started.
     */
    private void finishRequest(PendingRequest pendingRequest, int state, int arg2, Object obj) {
        int requestId = pendingRequest.markCompleted(state, arg2, obj);
        if (!pendingRequests.isEmpty()) {
            PendingRequest first = pendingRequests.getFirst();
            if (first.requestId == requestId) {
                pendingRequests.remove(first);
            }
        }
        PendingRequest nextRequest = pendingRequests.isEmpty() ? null : pendingRequests.getFirst();
        if (nextRequest != null) {
            checkRightAndExec(nextRequest);
        }
    }

    /**
     * A menu with no procName of its own takes the built-in route through dispatchRequest. A menu
     * with a procName runs it through executeCommand, after a yes/no dialog when isCheckAlert is
     * set. Declining the dialog ends the request with CANCEL.
     */
    private void confirmAndExecute(final PendingRequest pendingRequest) {
        CommandMenu commandMenu = getMenuFor(pendingRequest);
        if (TextUtils.isEmpty(commandMenu.procName)) {
            dispatchRequest(pendingRequest);
            return;
        }
        if (commandMenu.isCheckAlert) {
            final String msg = String.format("是否确认要\t[%s]\t此记录?", commandMenu.name);
            new AlertDialog.Builder(context)
                    .setTitle(msg)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            executeCommand(pendingRequest);
                        }
                    })
                    .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finishRequest(pendingRequest, MSG_WHAT_CANCEL);
                        }
                    })
                    .create()
                    .show();
        } else {
            executeCommand(pendingRequest);
        }
    }

    /**
     * Calls ExecBillTemplateCommandMenuProc with the menu's procedure and the bill's template and
     * bill GUIDs. On success, RETURNVALUE becomes arg2 and RETURNMSG the text, so
     * handleCommandReturn runs its success actions only for RETURNVALUE 0. For example,
     * RETURNVALUE 5 with a message only shows that message.
     */
    private void executeCommand(final PendingRequest pendingRequest) {
        CommandMenu commandMenu = getMenuFor(pendingRequest);
        HashMap<String, Object> params = new HashMap<>();
        params.put("PROCNAME", commandMenu.procName);
        params.put("BILLTEMPLATEGUID", templateConfig.billtemplateguid);
        params.put("BILLGUID", templateConfig.billguid);
        if (execConnect != null) {
            execConnect.cancel();
        }
        RCPTokenProtocol protocol = RCPTokenProtocol.instance(facadeName, "CloudBaseFacade", "ExecBillTemplateCommandMenuProc", params);
        execConnect = new RCPConnect.Builder(CommandMenuHandler.class)
                .withProtocol(protocol)
                .withParser(new FacadeParser<List<List<Object>>>())
                .withDelegate(new Connect.AckDelegate() {
                    @Override
                    public void onResult(Message request, Message response) {
                        if (response == null) {
                            ResponseProtocol<HashMap<String, Object>> returnProtocol = (ResponseProtocol<HashMap<String, Object>>) request.protocol;

                            HashMap<String, Object> result = returnProtocol.getResponse();

                            // Both RETURNMSG and RETURNVALUE must be present in the result map,
                            // and RETURNVALUE must be an integer string, since parseInt throws
                            // otherwise.
                            String msg = result.get("RETURNMSG").toString();

                            int rval = Integer.parseInt(result.get("RETURNVALUE").toString());

                            finishRequest(pendingRequest, MSG_WHAT_SUCCESS, rval, msg);
                        } else {
                            finishRequest(pendingRequest, MSG_WHAT_FAIL, response.msg);
                        }
                    }
                }).build();
        FacadeConnectManager.request(context, facadeName, execConnect);
    }


    /**
     * When showAlertIfNeeded shows no dialog, the command runs at once without a bundle. Otherwise
     * the dialog's buttons continue or cancel the request.
     */
    private void dispatchRequest(PendingRequest pendingRequest) {
        if (!showAlertIfNeeded(pendingRequest)) {
            executeWithBundle(pendingRequest, null);
        }
    }

    /**
     * Builds a menu from one table row, with the row index as its id. ISRIGHT is read as a bit,
     * and only 1 turns on the right check. withValue runs first and decides isCheckAlert, and
     * nothing later in the chain changes it.
     */
    public static CommandMenu createCommandMenu(RCPDataTable dt, int index) {
        String value_name = RCPDataTableCellUtils.cellValueForStr(dt, index, "COMMANDNAME");
        String value_prompt = RCPDataTableCellUtils.cellValueForStr(dt, index, "COMMANDTIP");
        String value_execValue = RCPDataTableCellUtils.cellValueForStr(dt, index, "EXECVALUE");
        int value_state = RCPDataTableCellUtils.parseIntValue(RCPDataTableCellUtils.get(dt, index, "COMMANDSTATUS"));
        int value_checkRight = RCPDataTableCellUtils.parseBitValue(RCPDataTableCellUtils.get(dt, index, "ISRIGHT"));
        String value_procName = RCPDataTableCellUtils.cellValueForStr(dt, index, "EXECPROC");
        String value_prefExecProcName = RCPDataTableCellUtils.cellValueForStr(dt, index, "PREEXECPROC");
        return new CommandMenu(index, value_name, value_prompt).withValue(value_execValue).withState(value_state)
                .withCheckRight(value_checkRight == 1).withProcName(value_procName).withPrefExecProcName(value_prefExecProcName);
    }

    /**
     * Returns the live array, so changes made by the caller affect which ids addQuery accepts.
     */
    public SparseArray<CommandMenu> getCommandMenus() {
        return commandMenus;
    }

    /**
     * Returns false when nothing is sent. A missing template GUID sends FAIL with a message; a
     * commandmenutype other than 0 or 1 sends no message at all. Otherwise it sends PROGRESS,
     * requests the main or detail tool configuration, and returns true before the answer arrives.
     */
    public boolean loadCommandMenuData(final Handler handler) {
        if (templateConfig == null || TextUtils.isEmpty(templateConfig.billtemplateguid)) {
            String emsg = "单据模板GUID不能为空";
            if (handler != null) {
                android.os.Message.obtain(handler, MSG_WHAT_FAIL, emsg)
                        .sendToTarget();
            }
            return false;
        }

        String procName = getToolConfigProcName(templateConfig.commandmenutype);
        if (TextUtils.isEmpty(procName)) {
            return false;
        }
        if (handler != null) {
            android.os.Message.obtain(handler, MSG_WHAT_PROGRESS).sendToTarget();
        }
        ERPTokenProtocol protocol = ERPTokenProtocol.instance(facadeName, "CloudBaseFacade", procName, templateConfig.billtemplateguid);
        FacadeConnectManager.sendRequest(context, facadeName, protocol, new ERPDelegate() {
            @Override
            public void run(Object value, Exception ex) {
                handleResult((RCPDataTable) value, ex);
            }

            public void handleResult(RCPDataTable dt, Exception e) {
                // The old menus are cleared before the error check, so a failed load leaves no
                // menus and addQuery then returns false for every id.
                commandMenus.clear();
                if (e == null) {
                    // A null table counts as zero rows, and SUCCESS is still sent.
                    int count = dt == null ? 0 : dt.RowsCount();
                    for (int index = 0; index < count; index++) {
                        commandMenus.append(index, createCommandMenu(dt, index));
                    }
                    if (handler != null) {
                        android.os.Message.obtain(handler, MSG_WHAT_SUCCESS).sendToTarget();
                    }
                } else {
                    if (handler != null) {
                        android
                                .os
                                .Message
                                .obtain(handler, MSG_WHAT_FAIL, e.getMessage())
                                .sendToTarget();
                    }
                }
            }
        });
        return true;
    }

    /**
     * Replaces all menus with the given list, keyed by each menu's own id; a later menu with an id
     * already used replaces the earlier one. SUCCESS is sent even for a null or empty list.
     */
    public void bindCommandMenus(List<CommandMenu> menuList, Handler handler) {
        commandMenus.clear();
        if (menuList != null) {
            for (CommandMenu menu : menuList) {
                commandMenus.append(menu.id, menu);
            }
        }
        if (handler != null) {
            android.os.Message.obtain(handler, MSG_WHAT_SUCCESS).sendToTarget();
        }
    }

    /**
     * Returns true when it has shown a dialog whose buttons will continue or cancel the request.
     * False means the caller must run the command itself. The command routed to Command_Reject
     * gets a dialog with a reason field. The one routed to Command_Audit has a title showing the
     * current system time as yyyy-MM-dd HH:mm:ss. Any other command asks for confirmation by name.
     */
    private boolean showAlertIfNeeded(final PendingRequest pendingRequest) {
        CommandMenu commandMenu = getMenuFor(pendingRequest);
        if (commandMenu.isCheckAlert) {
            if (TextUtils.equals(commandMenu.execValue, "驳回()")) {

                View inputView = LayoutInflater.from(context).inflate(R.layout.lib_layout_commandmenu_alert_reject, null);
                final EditText reasonView = inputView.findViewById(R.id.lib_commandmenu_alert_reject_reason);

                new AlertDialog.Builder(context).setTitle("驳回确认")
                        .setView(inputView)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Bundle bundle = new Bundle();
                                // The typed reason travels under REASON, which is the key
                                // executeWithBundle reads.
                                bundle.putString("REASON", reasonView.getText().toString());
                                executeWithBundle(pendingRequest, bundle);
                            }
                        })
                        .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finishRequest(pendingRequest, MSG_WHAT_CANCEL);
                            }
                        })
                        .create()
                        .show();
                return true;
            } else {
                String msg;
                if (TextUtils.equals(commandMenu.execValue, "审核()")) {
                    msg = String.format("审核确认\n审核日期:%s", RmDateUtils.FormatToString(RmDateUtils.getSystemDate(), "yyyy-MM-dd HH:mm:ss"));
                } else {
                    msg = String.format("是否确认要\t[%s]\t此记录?", commandMenu.name);
                }
                new AlertDialog.Builder(context)
                        .setTitle(msg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                executeWithBundle(pendingRequest, null);
                            }
                        })
                        .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finishRequest(pendingRequest, MSG_WHAT_CANCEL);
                            }
                        })
                        .create()
                        .show();
                return true;
            }
        }
        return false;
    }

    /**
     * The reject branch reads "REASON" from the bundle that the reject dialog fills; without a
     * bundle the reason is empty. The correction command opens a screen instead of calling the
     * server.
     */
    private void executeWithBundle(PendingRequest pendingRequest, Bundle bundle) {
        CommandMenu commandMenu = getMenuFor(pendingRequest);
        if (TextUtils.equals(commandMenu.execValue, "驳回()")) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("BILLTEMPLATEGUID", templateConfig.billtemplateguid);
            params.put("BILLGUID", templateConfig.billguid);
            // Sent as REJECTREASON; an empty string is used when no bundle is given.
            params.put("REJECTREASON", bundle == null ? "" : bundle.getString("REASON"));
            executeProc(pendingRequest, params);
        } else if (TextUtils.equals(commandMenu.execValue, "批改()")) {
            openCorrectPage(pendingRequest);
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("BILLTEMPLATEGUID", templateConfig.billtemplateguid);
            params.put("BILLGUID", templateConfig.billguid);
            executeProc(pendingRequest, params);
        }
    }

    /**
     * Maps execValue to a fixed server procedure through getCommandProcName. An execValue with no
     * mapping finishes with SUCCESS and makes no call. The answer is read like the right check:
     * empty text is SUCCESS, and any text is FAIL with that text. Because arg2 stays 0, a SUCCESS
     * here counts as return value 0 in handleCommandReturn.
     */
    private void executeProc(final PendingRequest pendingRequest, HashMap<String, Object> params) {
        CommandMenu commandMenu = getMenuFor(pendingRequest);
        String procName = getCommandProcName(commandMenu);
        if (TextUtils.isEmpty(procName)) {
            finishRequest(pendingRequest, MSG_WHAT_SUCCESS);
            return;
        }
        if (commandConnect != null) {
            commandConnect.cancel();
        }
        RCPTokenProtocol protocol = RCPTokenProtocol.instance(facadeName, "CloudBaseFacade", procName, params);
        commandConnect = new RCPConnect.Builder(CommandMenuHandler.class)
                .withProtocol(protocol)
                .withParser(new FacadeParser<List<List<Object>>>())
                .withDelegate(new Connect.AckDelegate() {
                    @Override
                    public void onResult(Message request, Message response) {
                        if (response == null) {
                            ResponseProtocol<String> returnProtocol = (ResponseProtocol<String>) request.protocol;
                            String result = returnProtocol.getResponse();
                            int state = TextUtils.isEmpty(result) ? MSG_WHAT_SUCCESS : MSG_WHAT_FAIL;
                            finishRequest(pendingRequest, state, result);
                        } else {
                            finishRequest(pendingRequest, MSG_WHAT_FAIL, response.msg);
                        }
                    }
                }).build();
        FacadeConnectManager.request(context, facadeName, commandConnect);
    }

    /**
     * Type 0 selects the main configuration and 1 the detail one. Type 2, or any other value,
     * gives an empty name, and loadCommandMenuData then returns false.
     */
    private String getToolConfigProcName(int type) {
        String procName = "";

        switch (type) {
            case 0:
                procName = "GetBillFormToolConfigForMain";
                break;
            case 1:
                procName = "GetBillFormToolConfigForDetail";
                break;
            case 2:
                procName = "";
                break;
        }
        return procName;
    }

    /**
     * Starts the correction screen with the template title, template GUID, data source code and
     * bill GUID. It then finishes the request with SUCCESS right away, without waiting on that
     * screen.
     */
    private void openCorrectPage(PendingRequest pendingRequest) {
        CommandMenu commandMenu = getMenuFor(pendingRequest);
        if (TextUtils.equals(commandMenu.execValue, "批改()")) {
            Intent intent = new Intent(context, BillCommandForCorrectActivity.class);
            Bundle b = new Bundle();
            b.putString("title", templateConfig.title);
            b.putString("billtemplate_guid", templateConfig.billtemplateguid);
            b.putString("billdatasource_code", templateConfig.billDataSourceCode);
            b.putString("bill_guid", templateConfig.billguid);
            intent.putExtras(b);
            context.startActivity(intent);
        }
        finishRequest(pendingRequest, MSG_WHAT_SUCCESS);
    }

    /**
     * Returns null for any execValue not listed, which includes the correction command;
     * executeWithBundle sends that one elsewhere before this is reached.
     */
    private String getCommandProcName(CommandMenu commandMenu) {
        String strCmd = commandMenu.execValue;
        String cmd = null;
        if (TextUtils.equals(strCmd, "新增()")) {
            cmd = "Command_Add";
        } else if (TextUtils.equals(strCmd, "审核()")) {
            cmd = "Command_Audit";
        } else if (TextUtils.equals(strCmd, "删除()")) {
            cmd = "Command_Delete";
        } else if (TextUtils.equals(strCmd, "放弃()")) {
            cmd = "Command_Giveup";
        } else if (TextUtils.equals(strCmd, "修改()")) {
            cmd = "Command_Modify";
        } else if (TextUtils.equals(strCmd, "通过()")) {
            cmd = "Command_OverPass";
        } else if (TextUtils.equals(strCmd, "驳回()")) {
            cmd = "Command_Reject";
        } else if (TextUtils.equals(strCmd, "反审()")) {
            cmd = "Command_UnAudit";
        }
        return cmd;
    }

    private CommandMenu getMenuFor(PendingRequest pendingRequest) {
        return getMenuItem(pendingRequest.requestId);
    }

    public CommandMenu getMenuItem(int id) {
        return commandMenus.get(id);
    }

    /**
     * Reads the messages that PendingRequest sends: what is the outcome, arg1 the menu id, and
     * arg2 the return value. FAIL shows its text if there is any. PROGRESS shows the menu's
     * prompt. CANCEL and other values do nothing.
     */
    public void handleCommandReturn(Activity activity, android.os.Message message) {
        int what = message.what;
        int menuId = message.arg1;
        int returnValue = message.arg2;
        String msg;
        if (message.obj == null) {
            msg = "";
        } else {
            msg = message.obj.toString();
        }
        CommandMenu menuItem = getMenuItem(menuId);
        switch (what) {
            case MSG_WHAT_FAIL:
                if (!TextUtils.isEmpty(msg)) {
                    ToastHandler.showMessage(context, msg);
                }
                break;
            case MSG_WHAT_SUCCESS:
                // On return value 0, add and modify open the edit screen, and modify also passes
                // the bill GUID. Audit opens the detail screen and delete closes the activity. The
                // break skips the message toast. A nonzero return value only shows the server's
                // text.
                if (returnValue == 0) {
                    String execValue = menuItem.execValue;
                    if (execValue.equals("新增()")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", templateConfig.title);
                        bundle.putString("billtemplate_guid", templateConfig.billtemplateguid);
                        Intent intent = new Intent(activity, BillEditActivity.class);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    } else if (execValue.equals("修改()")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", templateConfig.title);
                        bundle.putString("billtemplate_guid", templateConfig.billtemplateguid);
                        bundle.putString("bill_guid", templateConfig.billguid);
                        Intent intent = new Intent(activity, BillEditActivity.class);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                    if (execValue.equals("审核()")) {
                        Toast.makeText(context, "审核成功", Toast.LENGTH_SHORT).show();
                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE", templateConfig.title);
                        bundle.putString("SUBTITLE", templateConfig.subtitle);
                        bundle.putString("BILLTEMPLATEGUID", templateConfig.billtemplateguid);
                        bundle.putString("GUID", templateConfig.billguid);
                        Intent intent = new Intent();
                        intent.setClass(activity, BillFormDetailActivity.class);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                    if (execValue.equals("删除()")) {
                        Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }
                    break;
                }
                if (!TextUtils.isEmpty(msg)) {
                    ToastHandler.showMessage(activity, msg);
                }
                break;
            case MSG_WHAT_PROGRESS:
                ToastHandler.showMessage(context, String.format("正在执行菜单\t[%s]", menuItem.prompt));
                break;
            default:
                break;
        }
    }

    /**
     * A request is WAIT until checkRightAndExec starts it, ING while it runs, and COMPLETED once
     * finishRequest reports it. addQuery only replaces WAIT entries.
     */
    enum RequestState {
        WAIT,
        ING,
        COMPLETED
    }

    /**
     * Pairs a menu id with the Handler that receives its messages. With a null handler, state
     * still changes but no message is sent.
     */
    static class PendingRequest {
        public final int requestId;
        private final Handler handler;
        private RequestState state;

        public PendingRequest(int requestId, Handler handler) {
            this.requestId = requestId;
            this.handler = handler;
            this.state = RequestState.WAIT;
        }

        /**
         * Here state is the Message.what value to send, not a RequestState. arg1 carries the menu
         * id and arg2 is 0.
         */
        public void markStarted(int state, Object obj) {
            this.state = RequestState.ING;
            if (handler != null) {
                android.os.Message
                        .obtain(handler, state, requestId, 0, obj)
                        .sendToTarget();
            }
        }

        /**
         * The returned id is what finishRequest compares with the head of the queue.
         */
        public int markCompleted(int state, int arg2, Object obj) {
            this.state = RequestState.COMPLETED;
            if (handler != null) {
                android
                        .os
                        .Message
                        .obtain(handler, state, requestId, arg2, obj)
                        .sendToTarget();
            }
            return requestId;
        }

        public RequestState getState() {
            return state;
        }
    }

    /**
     * A single command set up through chained with* calls. Its id serves as the SparseArray key
     * and as the Android menu item id and order.
     */
    public static class CommandMenu {
        public final int id;
        public final String name;
        public final String prompt;
        public String execValue;
        public int state;
        public boolean checkRight;
        public String procName;
        public String prefExecProcName;
        /**
         * On by default. withValue turns it off for add and modify commands, and withCheckAlert
         * can later set it either way.
         */
        public boolean isCheckAlert = true;

        public CommandMenu(int id, String name, String prompt) {
            this.id = id;
            this.name = name;
            this.prompt = prompt;
        }

        public CommandMenu withValue(String execValue) {
            this.execValue = execValue;
            // Only ever turns the flag off here, so calling withValue again with another value
            // does not turn it back on.
            if (TextUtils.equals(execValue, "新增()") || TextUtils.equals(execValue, "修改()")) {
                isCheckAlert = false;
            }
            return this;
        }

        public CommandMenu withState(int state) {
            this.state = state;
            return this;
        }

        public CommandMenu withCheckRight(boolean checkRight) {
            this.checkRight = checkRight;
            return this;
        }

        public CommandMenu withProcName(String procName) {
            this.procName = procName;
            return this;
        }

        public CommandMenu withPrefExecProcName(String prefExecProcName) {
            this.prefExecProcName = prefExecProcName;
            return this;
        }

        public CommandMenu withCheckAlert(boolean checkAlert) {
            isCheckAlert = checkAlert;
            return this;
        }

        public MenuItem buildMenuItem(Menu menu) {
            return menu.add(Menu.NONE, id, id, prompt);
        }

        public void buildMenuItem(ActionBarMenuItem subMenu) {
            subMenu.addSubItem(id, prompt, 0);
        }

        /**
         * The prefix is added to the id; for example, prefix 100 with id 3 gives sub-item id 103.
         */
        public void buildMenuItem(ActionBarMenuItem subMenu, int idPrefix) {
            subMenu.addSubItem(idPrefix + id, prompt, 0);
        }
    }
}
