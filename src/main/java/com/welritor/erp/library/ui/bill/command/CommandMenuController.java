/*
 * Runs bill command menus one at a time and keeps the list of commands loaded for a bill template.
 * exec puts a command into a queue whose head is the command being run. Each later step reads that
 * head: an optional server permission check, a confirm dialog, then a stored-procedure request, a
 * facade request or a named CloudBaseFacade service request. Every path ends in completeCommand,
 * completeCommandWithResult, failCommand or cancelCommand, which pop the head and report to the
 * Delegate; replies that arrive after destroy or with an empty queue are dropped by isInactive.
 * Separately, loadCommandMenuData and bindData fill the command list, its name index and its
 * visible rows, and processCommandAction opens a follow-up screen after a successful command.
 */
package com.welritor.erp.library.ui.bill.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.network.request.ConnectManager;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.bugly.BuglyHelper;
import com.welritor.erp.library.R;
import com.welritor.erp.library.helper.FormatUtil;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.network.ERPTokenProtocol;
import com.welritor.erp.library.network.FacadeConnectManager;
import com.welritor.erp.library.ui.bill.BillEditActivity;
import com.welritor.erp.library.ui.bill.BillTemplateConfig;
import com.welritor.erp.library.ui.phone.BillCommandForCorrectActivity;
import com.welritor.erp.library.ui.phone.BillFormDetailActivity;
import com.welritor.erp.library.utils.RmDateUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class CommandMenuController {
    private final String facadeAppName;
    /**
     * Held weakly so the controller does not keep the screen's Context alive; destroy clears it,
     * and every dialog, inflate, request and startActivity below reads it through get().
     */
    private WeakReference<Context> contextRef;
    private final BillTemplateConfig templateConfig;
    private final CommandMenuController.Delegate delegate;
    /**
     * Holds at most one command, because exec refuses while it is not empty. Its head is the
     * running command that every step reads through getProcessingCommand, and polling it is what
     * ends the command and frees exec.
     */
    private final Queue<CommandMenu> commandQueue = new LinkedBlockingQueue<>();
    /**
     * Maps COMMANDNAME to its row in commandMenus; if two rows share a name, the later row
     * overwrites the earlier one.
     */
    private final HashMap<String, Integer> commandIndexByName = new HashMap<>();
    private final List<CommandMenu> commandMenus = new ArrayList<>();
    /**
     * Rows of commandMenus whose command is not hidden, kept in row order, so
     * getDisplayCommandMenus can rebuild the visible list.
     */
    private final List<Integer> displayIndexes = new ArrayList<>();
    /**
     * Set only by destroy and never reset, so a destroyed controller ignores every later command
     * reply.
     */
    private boolean destroyed = false;

    /**
     * @param facadeAppName  模块接口名称
     * @param templateConfig 模板配置
     * @param delegate       command执行回调
     */
    public CommandMenuController(Context context, String facadeAppName, BillTemplateConfig templateConfig
            , CommandMenuController.Delegate delegate) {
        // The delegate is required because every way a command ends calls it without a null check.
        if (delegate == null) {
            throw new NullPointerException("CommandMenuController delegate is null!");
        }
        this.contextRef = new WeakReference<>(context);
        this.facadeAppName = facadeAppName;
        this.templateConfig = templateConfig;
        this.delegate = delegate;
    }

    /**
     * @param templateConfig 模板配置
     * @param delegate       command执行回调
     */
    public CommandMenuController(Context context, BillTemplateConfig templateConfig, CommandMenuController.Delegate delegate) {
        // Uses "facade_app" as the module interface name when the caller gives none.
        this(context, "facade_app", templateConfig, delegate);
    }

    /**
     * Marking destroyed and emptying the queue makes isInactive true, so late replies and dialog
     * clicks do nothing. The two manager calls use the same class tag that the command requests
     * below are sent with.
     */
    public final synchronized void destroy() {
        destroyed = true;
        contextRef.clear();
        commandQueue.clear();
        XConnectionManager.getInstance().cancelRequest(CommandMenuController.class);
        ConnectManager.getInstance().destroyInitiator(CommandMenuController.class);
    }

    /**
     * Returns the running command, or null when no command is running.
     */
    public CommandMenu getProcessingCommand() {
        return commandQueue.peek();
    }

    /**
     * 执行指定的command
     *
     * @param commandMenu command实例
     * @return 无法执行的原因
     */
    public synchronized String exec(CommandMenu commandMenu) {
        // Busy commands are compared by id. For example, while a command with id 3 runs, exec with
        // id 3 returns the "already running" text and exec with id 5 returns the "wait" text.
        if (commandQueue.size() > 0) {
            CommandMenu current = commandQueue.peek();
            if ((current != null && current.id == commandMenu.id)) {
                return "命令正在执行中...";
            } else {
                return "等待上一个命令执行完后再试...";
            }
        }
        // The command is queued before any step starts, because each step finds it through
        // getProcessingCommand and isInactive would otherwise treat the controller as idle.
        commandQueue.add(commandMenu);
        if (commandMenu.needCheckRight) {
            checkCommandRight();
        } else {
            runCommandWithConfirm();
        }
        return null;
    }

    /**
     * Asks the server whether the user may run the head command, sending its name and right-model
     * guid. An empty reply string means allowed and moves on to the confirm step. A non-empty
     * reply is taken as the refusal message, and an exception fails the command with its message.
     */
    private synchronized void checkCommandRight() {
        if (isInactive()) {
            return;
        }
        CommandMenu commandMenu = getProcessingCommand();
        HashMap<String, String> params = new HashMap<>();
        params.put("COMMANDNAME", commandMenu.name);
        params.put("RIGHTMODEL", commandMenu.rightModeGuid);
        ERPTokenProtocol request = ERPTokenProtocol.instance(facadeAppName, "CloudBaseFacade", "CheckBillCommandMenuRight", params);
        FacadeConnectManager.sendRequest(contextRef.get(), facadeAppName, request, CommandMenuController.class, new ERPDelegate() {
            @Override
            public void run(Object res, Exception ex) {
                onCheckRight((String) res, ex);
            }

            public void onCheckRight(String res, Exception ex) {
                if (isInactive()) {
                    return;
                }
                if (ex == null) {
                    if (TextUtils.isEmpty(res)) {
                        runCommandWithConfirm();
                    } else {
                        failCommand(res);
                    }
                } else {
                    failCommand(ex.getMessage());
                }
            }
        });
    }

    /**
     * Chooses the procedure path when procName is non-empty and the command is neither a
     * data-select nor a plugin command. For example, a plain command with procName set goes to
     * execProcedure, after a confirm dialog if needCheckAlert is set. Every other command goes
     * through showConfirmDialog, or straight to submitCommand with no arguments when no dialog is
     * shown.
     */
    private void runCommandWithConfirm() {
        CommandMenu commandMenu = getProcessingCommand();
        boolean isNeedExecProc = !TextUtils.isEmpty(commandMenu.procName) && !commandMenu.isDataSelectCommand() && !commandMenu.isPluginCommand();
        if (isNeedExecProc) {
            if (commandMenu.needCheckAlert) {
                String msg = String.format("是否确认要\t[%s]\t此记录?", commandMenu.name);
                // While this dialog is open the command stays at the queue head, so exec keeps
                // refusing other commands until a button is pressed.
                new AlertDialog.Builder(contextRef.get()).setTitle(msg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                execProcedure();
                            }
                        }).setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        cancelCommand();
                    }
                }).create().show();
            } else {
                execProcedure();
            }
        } else {
            if (!showConfirmDialog()) {
                submitCommand(null);
            }
        }
    }

    /**
     * Returns true when it showed a dialog, which means the dialog's buttons now decide between
     * submitCommand and cancelCommand. It returns false when needCheckAlert is off, leaving the
     * next step to the caller.
     */
    private boolean showConfirmDialog() {
        CommandMenu commandMenu = getProcessingCommand();
        if (commandMenu.needCheckAlert) {
            if (TextUtils.equals(commandMenu.execValue, "驳回()")) {
                // Inflates the reject layout with a reason field; its text is passed in a Bundle
                // under "REASON", which submitCommand reads to fill REJECTREASON.
                View rejectReasonView = LayoutInflater.from(contextRef.get()).inflate(R.layout.lib_layout_commandmenu_alert_reject, null);
                final EditText reasonInput = rejectReasonView.findViewById(R.id.lib_commandmenu_alert_reject_reason);
                new AlertDialog.Builder(contextRef.get()).setTitle("驳回确认").setView(rejectReasonView)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                Bundle bundle = new Bundle();
                                bundle.putString("REASON", reasonInput.getText().toString());
                                submitCommand(bundle);
                            }
                        }).setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        cancelCommand();
                    }
                }).create().show();
            } else if (TextUtils.equals(commandMenu.execValue, "审核()")) {
                // The title shows the current system date formatted as yyyy-MM-dd HH:mm:ss; it is
                // only displayed and is not sent with the request.
                String msg = String.format("审核确认\n审核日期:%s", RmDateUtils.FormatToString(RmDateUtils.getSystemDate(), "yyyy-MM-dd HH:mm:ss"));
                new AlertDialog.Builder(contextRef.get()).setTitle(msg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                submitCommand(null);
                            }
                        }).setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        cancelCommand();
                    }
                }).create().show();
            } else {
                String msg = String.format("是否确认要\t[%s]\t此记录?", commandMenu.name);
                new AlertDialog.Builder(contextRef.get()).setTitle(msg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                submitCommand(null);
                            }
                        }).setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        cancelCommand();
                    }
                }).create().show();
            }
            // Every branch above has shown a dialog, so the caller must not submit on its own.
            return true;
        }
        return false;
    }

    /**
     * Sends the command's params plus PROCNAME to ExecBillTemplateCommandMenuProc.
     */
    private void execProcedure() {
        CommandMenu commandMenu = getProcessingCommand();
        HashMap<String, String> params = commandMenu.getParams();
        params.put("PROCNAME", commandMenu.procName);
        ERPTokenProtocol request = ERPTokenProtocol.instance(facadeAppName, "CloudBaseFacade", "ExecBillTemplateCommandMenuProc", params);
        FacadeConnectManager.sendRequest(contextRef.get(), facadeAppName, request, CommandMenuController.class, new ERPDelegate() {
            @Override
            public void run(Object res, Exception ex) {
                onProcResult((HashMap) res, ex);
            }

            public void onProcResult(HashMap<String, Object> res, Exception ex) {
                if (isInactive()) {
                    return;
                }
                if (ex == null) {
                    // The reply map's RETURNVALUE is parsed as an int and passed on with
                    // RETURNMSG, so any code, zero or not, is reported through onCompleted and not
                    // onFailed. For example, RETURNVALUE "2" gives onCompleted(command, 2,
                    // message).
                    String msg = res.get("RETURNMSG").toString();
                    int code = Integer.parseInt(res.get("RETURNVALUE").toString());
                    completeCommandWithResult(code, msg);
                } else {
                    failCommand(ex.getMessage());
                }
            }
        });
    }

    /**
     * Reject commands add REJECTREASON, taken from the dialog's Bundle or null when no Bundle was
     * given. Correct commands open a screen instead of sending a request, and every other command
     * sends its plain params.
     */
    private void submitCommand(Bundle arguments) {
        CommandMenu commandMenu = getProcessingCommand();
        if (TextUtils.equals(commandMenu.execValue, "驳回()")) {
            HashMap<String, String> params = commandMenu.getParams();
            params.put("REJECTREASON", arguments == null ? null : arguments.getString("REASON"));
            execCommandRequest(params);
        } else if (TextUtils.equals(commandMenu.execValue, "批改()")) {
            startCorrectActivity();
        } else {
            execCommandRequest(commandMenu.getParams());
        }
    }

    /**
     * Copies every command param into the Intent extras as strings and starts the correct screen.
     */
    private void startCorrectActivity() {
        CommandMenu commandMenu = getProcessingCommand();
        if (TextUtils.equals(commandMenu.execValue, "批改()")) {
            Intent intent = new Intent(contextRef.get(), BillCommandForCorrectActivity.class);
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> param : commandMenu.getParams().entrySet()) {
                bundle.putString(param.getKey(), param.getValue());
            }
            intent.putExtras(bundle);
            contextRef.get().startActivity(intent);
        }
        // The command is reported as completed with code 0 right after the screen starts, without
        // waiting for that screen to return.
        completeCommand();
    }

    @SuppressWarnings("unchecked")
    private void execCommandRequest(HashMap<String, String> params) {
        CommandMenu commandMenu = getProcessingCommand();
        if (commandMenu.isFacadeCommand()) {
            CommandMenu.CommandFacadeConfig facadeConfig = commandMenu.tryCreateCommandFacadeConfig();
            if (facadeConfig != null) {
                // Later puts win on key clashes: the command's params go in first, then the
                // funcArgs values from the delegate, then the three template keys.
                HashMap<String, String> facadeParams = new HashMap<>();
                if (params != null && params.size() > 0) {
                    facadeParams.putAll(params);
                }
                if (facadeConfig.funcArgs != null && facadeConfig.funcArgs.size() > 0 && delegate != null) {
                    for (String arg : facadeConfig.funcArgs) {
                        if (!TextUtils.isEmpty(arg)) {
                            // The value may be null, since the default Delegate returns null for
                            // every column.
                            String value = delegate.onGetQuoteColumnValue(arg);
                            facadeParams.put(arg, value);
                        }
                    }
                }
                if (templateConfig != null) {
                    facadeParams.put("@BILLTEMPLATEGUID", templateConfig.billtemplateguid);
                    facadeParams.put("@BILLTYPE", templateConfig.billtype);
                    facadeParams.put("@BILLGUID", templateConfig.billguid);
                }
                ERPTokenProtocol request = ERPTokenProtocol.instance(facadeAppName, facadeConfig.handlerName, facadeConfig.queryType, facadeParams);
                FacadeConnectManager.sendRequest(contextRef.get(), facadeAppName, request, CommandMenuController.class, new ERPDelegate() {
                    @Override
                    public void run(Object res, Exception ex) {
                        onFacadeResult((HashMap) res, ex);
                    }

                    public void onFacadeResult(HashMap res, Exception ex) {
                        if (isInactive()) {
                            return;
                        }
                        if (ex == null) {
                            HashMap<String, String> hashMap = FormatUtil.formatFacadeResult(res);
                            String code = hashMap.get("RETURNVALUE");
                            String message = hashMap.get("RETURNMSG");
                            // Only RETURNVALUE "0" counts as success. With a non-empty RETURNMSG
                            // it completes with code 0 and that message so the delegate can show
                            // it; any other code fails the command with the message.
                            if (TextUtils.equals("0", code)) {
                                if (TextUtils.isEmpty(message)) {
                                    completeCommand();
                                } else {
                                    completeCommandWithResult(0, message);
                                }
                            } else {
                                failCommand(message);
                            }
                        } else {
                            failCommand(ex.getMessage());
                        }
                    }
                });
                return;
            }
        } else {
            // An execValue with no mapping, such as "APP审批()", gives null. In that case no request
            // is sent and the command completes at once with code 0.
            String serviceName = resolveServiceName(commandMenu);
            if (!TextUtils.isEmpty(serviceName)) {
                ERPTokenProtocol request = ERPTokenProtocol.instance(facadeAppName, "CloudBaseFacade", serviceName, params);
                FacadeConnectManager.sendRequest(contextRef.get(), facadeAppName, request, CommandMenuController.class, new ERPDelegate() {
                    @Override
                    public void run(Object res, Exception ex) {
                        onServiceResult((String) res, ex);
                    }

                    public void onServiceResult(String message, Exception ex) {
                        if (isInactive()) {
                            return;
                        }
                        if (ex == null) {
                            // For these services an empty reply means success, and any non-empty
                            // string is treated as the error message.
                            if (TextUtils.isEmpty(message)) {
                                completeCommand();
                            } else {
                                failCommand(message);
                            }
                        } else {
                            failCommand(ex.getMessage());
                        }
                    }
                });
                return;
            }
        }
        // Reached when the facade config cannot be built or no service name applies.
        completeCommand();
    }

    private void completeCommand() {
        if (isInactive()) {
            return;
        }
        // The head is polled before the delegate is called, so the queue is empty during the
        // callback and the delegate can start another command through exec from inside it.
        CommandMenu commandMenu = commandQueue.poll();
        delegate.onCompleted(commandMenu, 0, null);
    }

    private void completeCommandWithResult(int code, String message) {
        if (isInactive()) {
            return;
        }
        CommandMenu commandMenu = commandQueue.poll();
        // A null message is passed to the delegate as an empty string.
        delegate.onCompleted(commandMenu, code, message == null ? "" : message);
    }

    private void failCommand(String message) {
        if (isInactive()) {
            return;
        }
        CommandMenu commandMenu = commandQueue.poll();
        delegate.onFailed(commandMenu, message);
    }

    /**
     * Pops the head without passing it to the delegate, because onCanceled takes no command.
     */
    private void cancelCommand() {
        if (isInactive()) {
            return;
        }
        commandQueue.poll();
        delegate.onCanceled();
    }

    /**
     * Maps the eight built-in exec values to CloudBaseFacade command services and returns null for
     * anything else.
     */
    private String resolveServiceName(CommandMenu commandMenu) {
        String execValue = commandMenu.execValue;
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
        } else {
            return null;
        }
    }

    // 已销毁或没有正在执行的command时不再处理回调
    private boolean isInactive() {
        // True after destroy or when no command is queued. Because of this, a reply that arrives
        // after the command was cancelled or ended cannot poll or report a second time.
        return destroyed || commandQueue.size() <= 0;
    }

    /*command 缓存集合*/
    public CommandMenu findCommandMenu(String name) {
        // Looks the name up in the index filled by addCommandMenu and returns null for a name not
        // in the loaded list.
        if (commandIndexByName.containsKey(name)) {
            return commandMenus.get(commandIndexByName.get(name));
        } else {
            return null;
        }
    }

    /**
     * A linear scan that returns the first command with a matching id, or null.
     */
    public CommandMenu findCommandMenu(int id) {
        for (CommandMenu item : commandMenus) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * 获取所有的command集合
     */
    public List<CommandMenu> getCommandMenus() {
        // Returns the live list itself, which loadCommandMenuData and bindData clear and refill.
        return commandMenus;
    }

    /**
     * 获取可显示的command集合
     */
    public List<CommandMenu> getDisplayCommandMenus() {
        // Builds a new list on each call, holding only the visible commands in row order.
        List<CommandMenu> value = new ArrayList<>();
        for (int item : displayIndexes) {
            value.add(commandMenus.get(item));
        }
        return value;
    }

    /**
     * 获取指定位置的command
     */
    public CommandMenu getCommandMenu(int index) {
        return commandMenus.get(index);
    }

    /*命令加载*/
    public boolean loadCommandMenuData(int form, String formTool, final LoadCommandMenuDelegate callback) {
        String serviceName = getLoadServiceName(form);
        if (TextUtils.isEmpty(serviceName)) {
            callback.run("错误的命令菜单请求");
            return false;
        }
        if (TextUtils.isEmpty(formTool)) {
            callback.run("错误的表单模板");
            return false;
        }
        callback.progress(true);
        clearCommandMenus();
        ERPTokenProtocol request = ERPTokenProtocol.instance(facadeAppName, "CloudBaseFacade", serviceName, formTool);
        // Unlike the command requests, this one is sent without the class tag, and its reply is
        // not gated by isInactive.
        FacadeConnectManager.sendRequest(contextRef.get(), facadeAppName, request, new ERPDelegate() {
            @Override
            public void run(Object data, Exception ex) {
                onLoadResult((RCPDataTable) data, ex);
            }

            public void onLoadResult(RCPDataTable dt, Exception ex) {
                callback.progress(false);
                if (ex == null) {
                    // On error the lists are bound to null, which leaves them empty, and the
                    // exception message goes to the callback; on success the callback gets null.
                    bindData(dt);
                    callback.run(null);
                } else {
                    bindData(null);
                    callback.run(ex.getMessage());
                }
            }
        });
        return true;
    }

    /**
     * 绑定命令菜单集合
     */
    public boolean bindData(RCPDataTable data) {
        // A null table counts as zero rows, which leaves all three collections empty. The method
        // returns whether at least one row was bound.
        clearCommandMenus();
        int rows = data == null ? 0 : data.RowsCount();
        for (int row = 0; row < rows; row++) {
            addCommandMenu(row, createCommandMenu(data, row));
        }
        return rows > 0;
    }

    /**
     * 给定行的添加命令菜单
     *
     * @param row         行号
     * @param commandMenu 命令菜单
     */
    private void addCommandMenu(final int row, final CommandMenu commandMenu) {
        // After the clear, rows are added in order 0, 1, 2, and so on, so each command's list
        // index equals its row, and the name index and display indexes rely on that.
        commandMenus.add(row, commandMenu);
        commandIndexByName.put(commandMenu.name, row);
        if (!commandMenu.isHidden()) {
            displayIndexes.add(row);
        }
    }

    /**
     * 清空命令菜单
     */
    private void clearCommandMenus() {
        commandMenus.clear();
        commandIndexByName.clear();
        displayIndexes.clear();
    }

    public static CommandMenu createCommandMenu(RCPDataTable data, int row) {
        String name = RCPDataTableCellUtils.cellValueForStr(data, row, "COMMANDNAME");
        String prompt = RCPDataTableCellUtils.cellValueForStr(data, row, "COMMANDTIP");
        String value = RCPDataTableCellUtils.cellValueForStr(data, row, "EXECVALUE");
        String commandstatus = RCPDataTableCellUtils.cellValueForStr(data, row, "COMMANDSTATUS");
        // ISRIGHT is read as a bit, and only the value 1 makes the command go through the server
        // permission check.
        int isRight = RCPDataTableCellUtils.parseBitValue(RCPDataTableCellUtils.get(data, row, "ISRIGHT"));
        String procName = RCPDataTableCellUtils.cellValueForStr(data, row, "EXECPROC");
        String preExecProcName = RCPDataTableCellUtils.cellValueForStr(data, row, "PREEXECPROC");
        String hidden = RCPDataTableCellUtils.cellValueForStr(data, row, "ISHIDDEN");

        // The row number is handed to the Builder along with the cell values.
        return new CommandMenu.Builder(row).withName(name).withPrompt(prompt)
                .withValue(value).withCheckRight(isRight == 1)
                .withProcName(procName)
                .withPreExecProcName(preExecProcName)
                .withStatus(commandstatus)
                .withIsHidden(hidden)
                .build();
    }

    public boolean isAPPApproveCommand(CommandMenu commandMenu) {
        return TextUtils.equals("APP审批()", commandMenu.execValue);
    }

    /**
     * Returns the load service for a form, or an empty string for unknown forms, which
     * loadCommandMenuData rejects.
     */
    private String getLoadServiceName(int form) {
        String serviceName = "";
        switch (form) {
            case 0:
                serviceName = "GetBillFormToolConfigForMain";
                break;
            case 1:
                serviceName = "GetBillCommandMenuForDetail";
                break;
            case 2:
                break;
        }
        return serviceName;
    }

    private void openAddBill(Activity activity, CommandMenu commandMenu) {
        Bundle bundle = new Bundle();
        // Opens the edit screen with no bill guid, so a new bill is created under the template.
        bundle.putString("title", templateConfig.title);
        bundle.putString("billtemplate_guid", templateConfig.billtemplateguid);

        Intent intent = new Intent(activity, BillEditActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private void openEditBill(Activity activity, CommandMenu commandMenu) {
        Bundle bundle = new Bundle();
        bundle.putString("title", templateConfig.title);
        bundle.putString("billtemplate_guid", templateConfig.billtemplateguid);
        // Unlike openAddBill, this also passes the current bill guid so that bill is edited.
        bundle.putString("bill_guid", templateConfig.billguid);

        Intent intent = new Intent(activity, BillEditActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private void openBillDetail(Activity activity, CommandMenu commandMenu) {
        // Shows a success toast, then opens the detail screen for the current bill using the
        // template's title, subtitle and guids.
        Toast.makeText(activity, String.format("%s 成功！", commandMenu.name), Toast.LENGTH_SHORT).show();

        Bundle extras = new Bundle();
        extras.putString("TITLE", templateConfig.title);
        extras.putString("SUBTITLE", templateConfig.subtitle);
        extras.putString("BILLTEMPLATEGUID", templateConfig.billtemplateguid);
        extras.putString("GUID", templateConfig.billguid);
        Intent intent = new Intent();
        intent.setClass(activity, BillFormDetailActivity.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    private void showSuccessAndFinish(Activity activity, CommandMenu commandMenu) {
        Toast.makeText(activity, String.format("%s 成功！", commandMenu.name), Toast.LENGTH_SHORT).show();
        // Shows a success toast and closes the screen.
        activity.finish();
    }

    /**
     * Acts only when code is 0 and execValue is add, modify, audit or delete, and returns true
     * when it handled the result. For example, code 0 with "删除()" shows the toast, finishes the
     * activity and returns true, while code 2, or an unlisted command, returns false so the caller
     * handles it. Any exception is logged and also gives false.
     */
    public boolean processCommandAction(Activity activity, CommandMenu commandMenu, int code, String message) {
        if (code == 0) {
            try {
                String execValue = commandMenu.execValue;
                if (execValue.equals("新增()")) {
                    openAddBill(activity, commandMenu);
                    return true;
                } else if (execValue.equals("修改()")) {
                    openEditBill(activity, commandMenu);
                    return true;
                } else if (execValue.equals("审核()")) {
                    openBillDetail(activity, commandMenu);
                    return true;
                } else if (execValue.equals("删除()")) {
                    showSuccessAndFinish(activity, commandMenu);
                    return true;
                }
            } catch (Exception err) {
                BuglyHelper.logError("ExecERPCommandMenu", err);
            }
        }
        return false;
    }

    /**
     * 命令菜单加载回调
     */
    public interface LoadCommandMenuDelegate {
        void run(String message);

        void progress(boolean loading);
    }

    /**
     * command执行回调
     */
    public static abstract class Delegate {
        public String onGetQuoteColumnValue(String column) {
            return null;
        }

        public abstract void onCompleted(CommandMenu commandMenu, int code, String message);

        public abstract void onFailed(CommandMenu commandMenu, String message);

        public abstract void onCanceled();
    }
}
