/*
 * Runs the bill command menus of one bill template. It loads the menu rows from a facade proc or
 * takes them from the caller, then runs the menus a user picks, one at a time. Picks wait in a
 * FIFO queue, and only the head task runs. A run can check the user's right, show a confirmation
 * dialog, call a bill proc or a named server command, or open an activity. It reports every step
 * as an android.os.Message to the task's Handler, with what set to the MSG_WHAT code, arg1 to the
 * menu index and arg2 to the error. handleCommandReturn turns those messages into toasts and
 * navigation.
 */
package com.welritor.erp.library.controller.bill;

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
import com.welritor.erp.library.R;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.model.CommandMenu;
import com.welritor.erp.library.network.FacadeConnectManager;
import com.welritor.erp.library.network.RCPTokenProtocol;
import com.welritor.erp.library.ui.phone.BillCommandForCorrectActivity;
import com.welritor.erp.library.ui.phone.BillFormDetailActivity;
import com.welritor.erp.library.ui.phone.BillFormEditActivity;
import com.welritor.erp.library.utils.RmDateUtils;
import com.welritor.erp.library.utils.ToastHandler;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Expected order: create through Builder, fill the menus with loadCommandMenuData or
 * bindCommandMenus, queue picks with addQuery, feed handler messages to handleCommandReturn, and
 * call stop when the screen goes away.
 */
public class CommandMenuController {

    /**
     * Values used as Message.what. Progress and result messages from QueryTask carry the menu
     * index in arg1, so handleCommandReturn can find the menu. The messages sent by
     * loadCommandMenuData and bindCommandMenus carry no index.
     */
    public static final int MSG_WHAT_FAIL = 0;
    public static final int MSG_WHAT_SUCCESS = 1;
    public static final int MSG_WHAT_PROGRESS = 3;
    public static final int MSG_WHAT_CANCEL = 4;
    /**
     * The head is the task being run, or about to run. Later entries stay WAIT until completeTask
     * removes the head and starts the next one.
     */
    private final LinkedList<QueryTask> queryQueue = new LinkedList<QueryTask>();
    /**
     * Keys run 0..n-1 in load or bind order, and a task's menuIndex is looked up here. A reload
     * clears and refills this array, so an index now points at whichever menu holds that slot.
     */
    private final SparseArray<CommandMenu> commandMenus = new SparseArray<CommandMenu>();
    private Context context;
    private String appCode;
    private String billTemplateGuid;
    private int menuType;
    private String rightModel;
    private String billGuid;
    private String billTitle;
    private String subTitle;
    private String billDataSourceCode;
    /**
     * One handle per kind of request. Starting a new request of a kind cancels the one still
     * pending in its slot, so only one load, right check, proc call or command call runs at a time
     * per kind.
     */
    private Connect loadConnect;
    private Connect rightConnect;
    private Connect procConnect;
    private Connect commandConnect;

    /**
     * Builds a menu from one result row. The row index becomes the menu id, so a menu made here
     * has an id equal to its key in commandMenus. ISRIGHT is read as a bit, and only 1 turns on
     * the right check. COMMANDSTATUS is parsed as an int.
     */
    public static CommandMenu createCommandMenu(RCPDataTable dataTable, int rowIndex) {
        String name = RCPDataTableCellUtils.cellValueForStr(dataTable, rowIndex, "COMMANDNAME");
        String desc = RCPDataTableCellUtils.cellValueForStr(dataTable, rowIndex, "COMMANDTIP");
        String value = RCPDataTableCellUtils.cellValueForStr(dataTable, rowIndex, "EXECVALUE");
        int state = RCPDataTableCellUtils.parseIntValue(RCPDataTableCellUtils.get(dataTable, rowIndex, "COMMANDSTATUS"));
        int isRight = RCPDataTableCellUtils.parseBitValue(RCPDataTableCellUtils.get(dataTable, rowIndex, "ISRIGHT"));
        String execProc = RCPDataTableCellUtils.cellValueForStr(dataTable, rowIndex, "EXECPROC");
        String preExecProcName = RCPDataTableCellUtils.cellValueForStr(dataTable, rowIndex, "PREEXECPROC");
        CommandMenu commandMenu = new CommandMenu.Builder(rowIndex)
                .withName(name)
                .withPrompt(desc)
                .withValue(value)
                .withState(state)
                .withCheckRight(isRight == 1)
                .withProcName(execProc)
                .withPrefExecProcName(preExecProcName)
                .build();
        return commandMenu;
    }

    /**
     * Uses the menu id as both item id and order, so items sort in row order. For loaded menus,
     * the selected item's id can go straight to addQuery as the menu index.
     */
    public static MenuItem buildMenuItem(Menu menu, CommandMenu commandMenu) {
        return menu.add(0, commandMenu.id, commandMenu.id, commandMenu.prompt);
    }

    /**
     * Adds the menu as an action bar sub item keyed by its id and titled with its prompt.
     */
    public void buildMenuItem(ActionBarMenuItem actionBarMenuItem, CommandMenu commandMenu) {
        actionBarMenuItem.addSubItem(commandMenu.id, commandMenu.prompt, 0);
    }

    /**
     * Package-private: other code gets instances through Builder.build, which fills in the
     * remaining fields.
     */
    CommandMenuController(Context context, String appCode) {
        this.context = context;
        this.appCode = appCode;
    }

    /**
     * Returns false and queues nothing when the index is outside 0..size-1 of the current menus.
     * Otherwise the pick is queued and true is returned.
     */
    public boolean addQuery(int menuIndex, Handler handler) {
        if ((menuIndex < 0) || (menuIndex >= commandMenus.size())) {
            return false;
        }
        // Drops at most one earlier pick of the same menu that is still WAIT, so repeated taps
        // move that menu to the back instead of queueing it twice. The running head is already ING
        // and is never dropped here.
        final int N = queryQueue.size();
        for (int i = 0; i < N; i++) {
            QueryTask task = queryQueue.get(i);
            if ((task.menuIndex == menuIndex) && (task.getState() == QueryState.WAIT)) {
                queryQueue.remove(task);
                break;
            }
        }
        QueryTask task = new QueryTask(menuIndex, handler);
        queryQueue.addLast(task);
        // Starts at once only if the queue was empty before this add. Otherwise the task waits for
        // completeTask to reach it.
        if (queryQueue.size() == 1) {
            checkRight(task);
        }
        return true;
    }

    /**
     * Cancels the pending network calls built with this class as their key, then empties the
     * queue. Only a head already running gets a MSG_WHAT_FAIL with a null message. Waiting tasks
     * are dropped without any message.
     */
    public void stop() {
        ConnectManager.getInstance().cancelConnect(CommandMenuController.class);

        if (!queryQueue.isEmpty()) {
            QueryTask preTask = queryQueue.getFirst();
            queryQueue.clear();
            if (preTask != null) {
                // The queue is empty by now, so completeTask inside this call finds no next task
                // to start.
                if (preTask.getState() == QueryState.ING) {
                    finishTaskWithMessage(preTask, MSG_WHAT_FAIL, null);
                }
            }
        }
    }

    /**
     * First step of every run. It marks the task ING and sends MSG_WHAT_PROGRESS. Menus without
     * checkRight go straight on. The others ask CheckBillCommandMenuRight with the command name
     * and the rightModel from the Builder's rightModeGuid.
     */
    private void checkRight(final QueryTask task) {
        task.reportProgress(MSG_WHAT_PROGRESS, null);

        CommandMenu menu = getTaskMenu(task);
        if (!menu.checkRight) {
            confirmAndExec(task);
        } else {
            if (rightConnect != null) {
                rightConnect.cancel();
            }
            HashMap<String, Object> request = new HashMap<String, Object>();
            request.put("COMMANDNAME", menu.name);
            request.put("RIGHTMODEL", rightModel);
            RCPTokenProtocol protocol = RCPTokenProtocol.instance(appCode, "CloudBaseFacade", "CheckBillCommandMenuRight", request);
            rightConnect = new RCPConnect.Builder(CommandMenuController.class)
                    .withProtocol(protocol)
                    .withParser(new FacadeParser<String>())
                    .withDelegate(new Connect.AckDelegate() {
                        @Override
                        public void onResult(Message req, Message resp) {
                            // A null resp means the call itself succeeded. The facade then returns
                            // a string: empty means the right is granted, and any text is the
                            // refusal shown as the failure message.
                            if (resp == null) {
                                ResponseProtocol<String> respMessage = (ResponseProtocol<String>) req.protocol;
                                String message = respMessage.getResponse();
                                if (TextUtils.isEmpty(message)) {
                                    confirmAndExec(task);
                                } else {
                                    finishTaskWithMessage(task, MSG_WHAT_FAIL, message);
                                }
                            } else {
                                finishTaskWithMessage(task, MSG_WHAT_FAIL, resp.msg);
                            }
                        }
                    })
                    .build();
            FacadeConnectManager.request(context, appCode, rightConnect);
        }
    }

    /**
     * Both helpers pass error 0, so handleCommandReturn takes any MSG_WHAT_SUCCESS sent through
     * them as a plain success.
     */
    private void finishTask(QueryTask task, int result) {
        completeTask(task, result, 0, null);
    }

    private void finishTaskWithMessage(QueryTask task, int result, Object message) {
        completeTask(task, result, 0, message);
    }

    /**
     * Reports the result, removes the head if it belongs to the finished menu, and starts the new
     * head. The chain continues this way until the queue is empty. Every path that ends a task
     * must come through here, or the queue would stall.
     */
    private void completeTask(QueryTask task, int result, int error, Object message) {
        int menuIndex = task.reportResult(result, error, message);
        // Matching is by menu index, not task identity. The dedupe in addQuery keeps a second task
        // for the same menu out of the queue while one waits, but not while one runs.
        if (!queryQueue.isEmpty()) {
            QueryTask preTask = queryQueue.getFirst();
            if (preTask.menuIndex == menuIndex) {
                queryQueue.remove(preTask);
            }
        }

        // continue with the next queued task, if any
        QueryTask nextTask = queryQueue.isEmpty() ? null : queryQueue.getFirst();
        if (nextTask != null) {
            checkRight(nextTask);
        }
    }

    /**
     * A menu with a procName runs that bill proc. Without one, it takes the command path in
     * execCommand, which does its own confirmation.
     */
    private void confirmAndExec(final QueryTask task) {
        final CommandMenu menu = getTaskMenu(task);
        if (TextUtils.isEmpty(menu.procName)) {
            execCommand(task);
        } else {
            // Cancelling the dialog ends the task as MSG_WHAT_CANCEL. handleCommandReturn has no
            // branch for that code, so nothing more is shown.
            if (menu.isCheckAlert) {
                String message = String.format("是否确认要\t[%s]\t此记录?", menu.name);
                new AlertDialog.Builder(context)
                        .setTitle(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                execBillProc(task);
                            }
                        })
                        .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finishTask(task, MSG_WHAT_CANCEL);
                            }
                        })
                        .create().show();

            } else {
                execBillProc(task);
            }
        }
    }

    /**
     * Calls ExecBillTemplateCommandMenuProc with the proc name and the current template and bill
     * GUIDs. The reply map supplies the message and the return value for the result.
     */
    private void execBillProc(final QueryTask task) {
        CommandMenu menu = getTaskMenu(task);
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("PROCNAME", menu.procName);
        request.put("BILLTEMPLATEGUID", billTemplateGuid);
        request.put("BILLGUID", billGuid);

        // Cancels any proc call still pending in this slot before the new request replaces it.
        if (procConnect != null) {
            procConnect.cancel();
        }

        RCPTokenProtocol protocol = RCPTokenProtocol.instance(appCode, "CloudBaseFacade", "ExecBillTemplateCommandMenuProc", request);
        procConnect = new RCPConnect.Builder(CommandMenuController.class)
                .withProtocol(protocol)
                .withParser(new FacadeParser<HashMap<String, Object>>())
                .withDelegate(new Connect.AckDelegate() {
                    @Override
                    public void onResult(Message req, Message resp) {
                        // The loaded menus are kept, so queued tasks and handleCommandReturn can
                        // still read them.
                        if (resp == null) {
                            ResponseProtocol<HashMap<String, Object>> respMessage = (ResponseProtocol<HashMap<String, Object>>) req.protocol;
                            HashMap<String, Object> dataMap = respMessage.getResponse();
                            String message = dataMap.get("RETURNMSG").toString();
                            int result = Integer.parseInt(dataMap.get("RETURNVALUE").toString());
                            // RETURNVALUE is passed as the error argument, so it arrives in
                            // msg.arg2. handleCommandReturn runs its success navigation only when
                            // that value is 0.
                            completeTask(task, MSG_WHAT_SUCCESS, result, message);
                        } else {
                            finishTaskWithMessage(task, MSG_WHAT_FAIL, resp.msg);
                        }
                    }
                })
                .build();
        FacadeConnectManager.request(context, appCode, procConnect);
    }

    /**
     * showConfirmDialog returns true when it has shown a dialog, and that dialog's buttons then
     * dispatch or cancel. False means no confirmation is needed, so the command is dispatched here
     * with no params.
     */
    private void execCommand(final QueryTask task) {
        if (!showConfirmDialog(task)) {
            dispatchCommand(task, null);
        }
    }

    /**
     * Returns the live array, so changes made by a caller or by a later load show up in it
     * directly.
     */
    public SparseArray<CommandMenu> getCommandMenus() {
        return commandMenus;
    }

    /**
     * Starts loading menus for the configured menu type. Returns false when the template GUID is
     * empty, or when the type has no loader proc. Otherwise returns true,
     * and the result reaches the handler later.
     */
    public boolean loadCommandMenuData(final Handler handler) {
        if (TextUtils.isEmpty(billTemplateGuid)) {
            if (handler != null) {
                android.os.Message.obtain(handler, MSG_WHAT_FAIL, "单据模板GUID不能为空").sendToTarget();
            }
            return false;
        }
        String procName = getToolConfigProc(menuType);
        // menuType 2 and any unknown type land here. No handler message is sent, unlike the empty
        // GUID case.
        if (TextUtils.isEmpty(procName)) {
            return false;
        } else {
            if (handler != null) {
                android.os.Message.obtain(handler, MSG_WHAT_PROGRESS).sendToTarget();
            }
            // A load still pending is cancelled, so only the latest request fills commandMenus.
            if (loadConnect != null) {
                loadConnect.cancel();
            }
            RCPTokenProtocol protocol = RCPTokenProtocol.instance(appCode, "CloudBaseFacade", procName, billTemplateGuid);
            loadConnect = new RCPConnect.Builder(CommandMenuController.class)
                    .withProtocol(protocol)
                    .withParser(new FacadeParser<RCPDataTable>())
                    .withDelegate(new Connect.AckDelegate() {
                        @Override
                        public void onResult(Message req, Message resp) {
                            // Cleared on every reply, failure included, so a failed reload leaves
                            // no menus and addQuery will reject every index.
                            commandMenus.clear();
                            if (resp == null) {
                                ResponseProtocol<RCPDataTable> respMessage = (ResponseProtocol<RCPDataTable>) req.protocol;
                                RCPDataTable resultDataTable = respMessage.getResponse();
                                // A null table counts as zero rows. The handler still gets
                                // MSG_WHAT_SUCCESS, with an empty menu set.
                                int rowCount = resultDataTable == null ? 0 : resultDataTable.RowsCount();

                                for (int i = 0; i < rowCount; i++) {
                                    commandMenus.append(i, createCommandMenu(resultDataTable, i));
                                }
                                if (handler != null) {
                                    android.os.Message.obtain(handler, MSG_WHAT_SUCCESS).sendToTarget();
                                }

                            } else {
                                if (handler != null) {
                                    android.os.Message.obtain(handler, MSG_WHAT_FAIL, resp.msg).sendToTarget();
                                }
                            }
                        }
                    }).build();
            FacadeConnectManager.request(context, appCode, loadConnect);
            return true;
        }
    }

    /**
     * Replaces the menus with the given list, keyed by list position. A null list just clears
     * them. The keys are positions, not the menus' own ids, and handleCommandReturn and addQuery
     * use those keys.
     */
    public void bindCommandMenus(List<CommandMenu> menus, Handler handler) {
        commandMenus.clear();
        if (menus != null) {
            final int N = menus.size();
            for (int i = 0; i < N; i++) {
                commandMenus.append(i, menus.get(i));
            }
        }
        if (handler != null) {
            android.os.Message.obtain(handler, MSG_WHAT_SUCCESS).sendToTarget();
        }
    }

    /**
     * Shows a confirmation only for menus with isCheckAlert. A reject command gets a dialog with a
     * reason field. An audit command gets a title holding the current system time as yyyy-MM-dd
     * HH:mm:ss. Any other command gets the generic "confirm [name]" title.
     */
    private boolean showConfirmDialog(final QueryTask task) {
        final CommandMenu menu = getTaskMenu(task);
        if (menu.isCheckAlert) {
            // The reason text goes into the Bundle under REASON, and dispatchCommand copies it
            // into the request as REJECTREASON.
            if (TextUtils.equals(menu.execValue, "驳回()")) {
                View rootView = LayoutInflater.from(context).inflate(R.layout.lib_layout_commandmenu_alert_reject, null);
                final EditText reason = rootView.findViewById(R.id.lib_commandmenu_alert_reject_reason);
                new AlertDialog.Builder(context)
                        .setTitle("驳回确认")
                        .setView(rootView)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Bundle params = new Bundle();
                                params.putString("REASON", reason.getText().toString());
                                dispatchCommand(task, params);
                            }
                        })
                        .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Cancelling the reject dialog ends the task as MSG_WHAT_CANCEL
                                // with no message, like the other dialogs.
                                finishTask(task, MSG_WHAT_CANCEL);
                            }
                        })
                        .create().show();
            } else {
                String message = TextUtils.equals(menu.execValue, "审核()") ? String.format("审核确认\n审核日期:%s",
                        RmDateUtils.FormatToString(RmDateUtils.getSystemDate(), "yyyy-MM-dd HH:mm:ss")) : String.format("是否确认要\t[%s]\t此记录?", menu.name);
                new AlertDialog.Builder(context)
                        .setTitle(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dispatchCommand(task, null);
                            }
                        })
                        .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finishTask(task, MSG_WHAT_CANCEL);
                            }
                        })
                        .create().show();
            }
            return true;
        }
        return false;
    }

    /**
     * Reject adds the reason, or "" when there are no params, for example when the menu has no
     * alert. Correct opens a local activity instead of calling the server. Every other command
     * sends only the template and bill GUIDs.
     */
    private void dispatchCommand(QueryTask task, Bundle params) {
        CommandMenu menu = getTaskMenu(task);
        if (TextUtils.equals(menu.execValue, "驳回()")) {
            HashMap<String, Object> request = new HashMap<String, Object>();
            request.put("BILLTEMPLATEGUID", billTemplateGuid);
            request.put("BILLGUID", billGuid);
            request.put("REJECTREASON", params == null ? "" : params.getString("REASON"));
            execServerCommand(task, request);
        } else if (TextUtils.equals(menu.execValue, "批改()")) {
            openCorrectActivity(task);
        } else {
            HashMap<String, Object> request = new HashMap<String, Object>();
            request.put("BILLTEMPLATEGUID", billTemplateGuid);
            request.put("BILLGUID", billGuid);
            execServerCommand(task, request);
        }
    }

    /**
     * The facade method name comes from resolveCommandCode. An unmapped execValue sends nothing
     * and finishes the task as MSG_WHAT_SUCCESS with error 0.
     */
    private void execServerCommand(final QueryTask task, HashMap<String, Object> request) {
        CommandMenu menu = getTaskMenu(task);
        String commandCode = resolveCommandCode(menu);
        if (TextUtils.isEmpty(commandCode)) {
            finishTask(task, MSG_WHAT_SUCCESS);
        } else {
            if (commandConnect != null) {
                commandConnect.cancel();
            }
            RCPTokenProtocol protocol = RCPTokenProtocol.instance(appCode, "CloudBaseFacade", commandCode, request);
            commandConnect = new RCPConnect.Builder(CommandMenuController.class)
                    .withProtocol(protocol)
                    .withParser(new FacadeParser<String>())
                    .withDelegate(new Connect.AckDelegate() {
                        @Override
                        public void onResult(Message req, Message resp) {
                            if (resp == null) {
                                ResponseProtocol<String> respMessage = (ResponseProtocol<String>) req.protocol;
                                String respMessageStr = respMessage.getResponse();
                                // Same convention as the right check: an empty reply string is
                                // success, and any text is the failure message passed back to the
                                // handler.
                                finishTaskWithMessage(task, TextUtils.isEmpty(respMessageStr) ? MSG_WHAT_SUCCESS : MSG_WHAT_FAIL, respMessageStr);
                            } else {
                                finishTaskWithMessage(task, MSG_WHAT_FAIL, resp.msg);
                            }
                        }
                    }).build();
            FacadeConnectManager.request(context, appCode, commandConnect);
        }
    }

    /**
     * The task is finished as MSG_WHAT_SUCCESS as soon as the activity is started. The queue does
     * not wait for that activity to close.
     */
    private void openCorrectActivity(QueryTask task) {
        CommandMenu menu = getTaskMenu(task);
        if (TextUtils.equals(menu.execValue, "批改()")) {
            Intent activity = new Intent(context, BillCommandForCorrectActivity.class);
            Bundle extra = new Bundle();
            extra.putString("title", billTitle);
            extra.putString("billtemplate_guid", billTemplateGuid);
            extra.putString("billdatasource_code", billDataSourceCode);
            extra.putString("bill_guid", billGuid);
            activity.putExtras(extra);
            context.startActivity(activity);
        }
        finishTask(task, MSG_WHAT_SUCCESS);
    }

    /**
     * Maps the add, audit, delete, give up, modify, pass, reject and unaudit values to facade
     * method names. Any other value, including the correct command handled in dispatchCommand,
     * gives null.
     */
    private String resolveCommandCode(CommandMenu menu) {
        String execValue = menu.execValue;
        if (TextUtils.equals(execValue, "新增()")) {
            return "Command_Add";
        } else if (TextUtils.equals(execValue, "审核()")) {
            return "Command_Audit";
        } else if (TextUtils.equals(execValue, "删除()")) {
            return "Command_Delete";
        } else if (TextUtils.equals(execValue, "放弃()")) {
            return "Command_Giveup";
        } else if (TextUtils.equals(execValue, "修改()")) {
            return "Command_Modify";
        } else if (TextUtils.equals(execValue, "通过()")) {
            return "Command_OverPass";
        } else if (TextUtils.equals(execValue, "驳回()")) {
            return "Command_Reject";
        } else if (TextUtils.equals(execValue, "反审()")) {
            return "Command_UnAudit";
        }
        return null;
    }

    private CommandMenu getTaskMenu(QueryTask task) {
        return getMenuItem(task.menuIndex);
    }

    public CommandMenu getMenuItem(int position) {
        return commandMenus.get(position);
    }

    /**
     * Turns a handler message from a task into UI. It reads the menu from arg1, so the menus must
     * not have been reloaded or rebound in between. Success messages drive navigation only when
     * arg2 is 0. A nonzero arg2, such as a bill proc's RETURNVALUE, shows the message text
     * instead.
     */
    public void handleCommandReturn(Activity mActivity, android.os.Message msg) {
        int result = msg.what;
        int menuIndex = msg.arg1;
        int error = msg.arg2;
        String mess;
        if (msg.obj == null) {
            mess = "";
        } else {
            mess = msg.obj.toString();
        }

        CommandMenu menu = getMenuItem(menuIndex);

        // MSG_WHAT_CANCEL has no case, so a cancelled dialog shows nothing.
        switch (result) {
            case CommandMenuController.MSG_WHAT_SUCCESS:
                if (error == 0) {
                    String mexecValue = menu.execValue;
                    // Add opens the edit form with no bill GUID, for a new bill. Modify passes the
                    // current bill GUID to edit it.
                    if (mexecValue.equals("新增()")) {
                        Bundle argumentsNew = new Bundle();
                        argumentsNew.putString("title", billTitle);
                        argumentsNew.putString("billtemplate_guid", billTemplateGuid);
                        Intent intentNew = new Intent(mActivity, BillFormEditActivity.class);
                        intentNew.putExtras(argumentsNew);
                        mActivity.startActivity(intentNew);
                    } else if (mexecValue.equals("修改()")) {
                        Bundle argumentsEdit = new Bundle();
                        argumentsEdit.putString("title", billTitle);
                        argumentsEdit.putString("billtemplate_guid", billTemplateGuid);
                        argumentsEdit.putString("bill_guid", billGuid);// 单据主表GUID
                        Intent intentEdit = new Intent(mActivity, BillFormEditActivity.class);
                        intentEdit.putExtras(argumentsEdit);
                        mActivity.startActivity(intentEdit);
                    }
                    // After an audit, the bill's detail view opens with the title, subtitle,
                    // template and bill GUID.
                    if (mexecValue.equals("审核()")) {//直接打开详情
                        Toast.makeText(context, "审核成功", Toast.LENGTH_SHORT).show();
                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE", billTitle);
                        bundle.putString("SUBTITLE", subTitle);
                        bundle.putString("BILLTEMPLATEGUID", billTemplateGuid);
                        bundle.putString("GUID", billGuid);
                        Intent intentSubTopic = new Intent();
                        intentSubTopic.setClass(mActivity, BillFormDetailActivity.class);
                        intentSubTopic.putExtras(bundle);
                        mActivity.startActivity(intentSubTopic);

                    }
                    // A successful delete closes the calling activity, since the bill it showed is
                    // gone.
                    if (mexecValue.equals("删除()")) {
                        Toast.makeText(mActivity, "删除成功", Toast.LENGTH_SHORT).show();
                        mActivity.finish();
                    }
                } else {
                    // An empty message shows no toast, so a failure without text is silent.
                    if (!TextUtils.isEmpty(mess)) {
                        ToastHandler.showMessage(mActivity, mess);
                    }
                }

                break;
            // Sent by checkRight when a task starts, naming the menu prompt.
            case CommandMenuController.MSG_WHAT_PROGRESS:
                ToastHandler.showMessage(context, String.format("正在执行菜单\t[%s]", menu.prompt));
                break;
            case CommandMenuController.MSG_WHAT_FAIL:
                if (!TextUtils.isEmpty(mess)) {
                    ToastHandler.showMessage(context, mess);
                }
                break;
        }
    }

    /**
     * Maps menuType to the facade proc that loads the toolbar menus: 0 for the main form, 1 for
     * the detail form. Type 2 and any other value give "", which makes loadCommandMenuData return
     * false.
     */
    private String getToolConfigProc(int menuType) {
        switch (menuType) {
            case 0:
                return "GetBillFormToolConfigForMain";
            case 1:
                return "GetBillFormToolConfigForDetail";
            case 2:
                return "";
        }
        return "";
    }

    /**
     * Task states in order: WAIT while queued, ING from the first progress report, COMPLETED once
     * a result is reported.
     */
    enum QueryState {
        WAIT, ING, COMPLETED,
    }

    /**
     * One queued menu pick. It carries the menu index and the handler that receives its messages.
     * A null handler still moves through the states but sends nothing.
     */
    static class QueryTask {
        public final int menuIndex;
        private final Handler handler;
        private QueryState state;

        public QueryTask(int menuIndex, Handler handler) {
            this.menuIndex = menuIndex;
            this.handler = handler;
            this.state = QueryState.WAIT;
        }

        /**
         * Also marks the task ING, which keeps addQuery's dedupe from removing it.
         */
        public void reportProgress(int msgWhat, Object object) {
            this.state = QueryState.ING;
            if (handler != null) {
                android.os.Message.obtain(handler, msgWhat, menuIndex, 0, object).sendToTarget();
            }
        }

        /**
         * Returns the menu index so completeTask can match it against the queue head.
         */
        public int reportResult(int result, int error, Object object) {
            this.state = QueryState.COMPLETED;
            if (handler != null) {
                android.os.Message.obtain(handler, result, menuIndex, error, object).sendToTarget();
            }
            return menuIndex;
        }

        public QueryState getState() {
            return state;
        }
    }

    /**
     * Collects the settings for a controller. Unset values stay null, and an unset menuType stays
     * 0, which selects the main-form menu loader.
     */
    public static class Builder {
        private Context context;
        private String appCode;
        private String billTemplateGuid;
        private String rightModeGuid;
        private String billTitle;
        private String billGuid;
        private int menuType;
        private String billDataSourceCode;

        /**
         * This constructor uses the default app code "facade_app".
         */
        public Builder(Context context) {
            this.context = context;
            this.appCode = "facade_app";
        }

        public Builder(Context context, String appCode) {
            this.context = context;
            this.appCode = appCode;
        }

        public Builder withBillTemplateGuid(String billTemplateGuid) {
            this.billTemplateGuid = billTemplateGuid;
            return this;
        }

        /**
         * Stored as the controller's rightModel and sent as RIGHTMODEL in right checks.
         */
        public Builder withRightModeGuid(String rightModeGuid) {
            this.rightModeGuid = rightModeGuid;
            return this;
        }

        public Builder withBillTitle(String billTitle) {
            this.billTitle = billTitle;
            return this;
        }

        public Builder withBillGuid(String billGuid) {
            this.billGuid = billGuid;
            return this;
        }

        public Builder withCommandMenuType(int menuType) {
            this.menuType = menuType;
            return this;
        }

        public Builder withBillDataSourceCode(String billDataSourceCode) {
            this.billDataSourceCode = billDataSourceCode;
            return this;
        }

        /**
         * Copies each setting into a new controller. Changing the builder afterwards does not
         * affect a controller already built.
         */
        public CommandMenuController build() {
            CommandMenuController commandController = new CommandMenuController(context, appCode);
            commandController.billTemplateGuid = billTemplateGuid;
            commandController.rightModel = rightModeGuid;
            commandController.menuType = menuType;
            commandController.billTitle = billTitle;
            commandController.billGuid = billGuid;
            commandController.billDataSourceCode = billDataSourceCode;
            return commandController;
        }
    }
}
