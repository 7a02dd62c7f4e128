/*
 * Loads a bill template's toolbar command menu from the CloudBaseFacade service and drives running
 * a chosen command through listener callbacks. registBillInfo must supply the BillTemplateConfig
 * first; getCommandMenuData then fills commandMenuItems keyed by row index and reports them.
 * activiteCommandMenu checks the user's right to an item, then either runs its stored procedure or
 * asks listeners to show a confirmation alert, after which allowCommandMenuExec sends the matching
 * command request. Results reach listeners through activateCommandMenuItemCallback, where the code
 * passes 1 for failures and 0 for a successful command request.
 */
package com.welritor.erp.library.ui.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.welritor.erp.library.http.RequestAppHandler;
import com.welritor.erp.library.http.RmRequest;
import com.welritor.erp.library.mvc.model.Model;
import com.welritor.erp.library.ui.bill.BillTemplateConfig;
import com.welritor.erp.library.ui.phone.BillCommandForCorrectActivity;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.rcp.DataTable;
import com.welritor.rcp.http.FacadeArgs;
import com.welritor.rcp.http.ResponseError;
import com.welritor.rcp.http.ResponseListener;
import com.welritor.rcp.util.StringUtils2;

import java.util.HashMap;

public class CommandMenuModel extends Model<CommandMenuModelProcotol, CommandMenuModelListener> {
    private BillTemplateConfig billTemplateConfig;

    /**
     * Handles of pending facade requests; the menu, right-check and procedure calls cancel their
     * previous request before starting a new one.
     */
    private RmRequest menuDataRequest;
    private RmRequest checkRightRequest;
    private RmRequest execRequest;
    private RmRequest procRequest;

    /**
     * Current menu items keyed by DataTable row index; rebuilt on each menu load and read by
     * activiteCommandMenu.
     */
    private SparseArray<CommandMenuItem> commandMenuItems = new SparseArray<CommandMenuItem>();

    public CommandMenuModel(Context context) {
        super(context);
    }

    /**
     * 注册单据信息数据
     */
    public void registBillInfo(BillTemplateConfig data) {
        this.billTemplateConfig = data;
    }

    public BillTemplateConfig getBillTemplateConfig() {
        return billTemplateConfig;
    }

    /**
     * 获取单据模板表头的命令菜单数据
     */
    public void getCommandMenuData() {
        // Without a template GUID nothing is requested; listeners instead get a failed callback
        // with a message and null items.
        if (StringUtils2.isEmpty(billTemplateConfig.billtemplateguid)) {
            for (CommandMenuModelListener listener : getListeners()) {
                listener.getCommandMenuDataCallback(true, "单据模板GUID不能为空", null);
            }
            return;
        }
        String queryType = getToolConfigQuery(billTemplateConfig.commandmenutype);
        // An EDIT or unknown menu type maps to an empty query type and returns without any
        // callback.
        if (TextUtils.isEmpty(queryType)) {
            return;
        }
        Context context = getContext();
        FacadeArgs params = new FacadeArgs("CloudBaseFacade", queryType, billTemplateConfig.billtemplateguid);
        if (menuDataRequest != null) {
            menuDataRequest.cancel();
        }
        menuDataRequest = RequestAppHandler.exec(context, "facade_app", params, new ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                handleResult((DataTable) result);
            }

            public void handleResult(DataTable result) {
                dispatchMenuData(result, false, null);
            }

            @Override
            public void onError(ResponseError error) {
                dispatchMenuData(null, true, error.getMessage());
            }
        });
    }

    /**
     * Rebuilds the cache from the table and notifies listeners; on error the table is null, so the
     * cache is emptied and listeners receive that empty array together with the error message.
     */
    private void dispatchMenuData(DataTable dataTable, boolean isFailed, String message) {
        //填充并缓存菜单队列中对应想要的菜单项
        commandMenuItems.clear();
        int recordsCount = dataTable == null ? 0 : dataTable.getRowCount();
        for (int i = 0; i < recordsCount; i++) {
            CommandMenuItem commandMenuItem = CommandMenuItem.create(dataTable, i);
            // Row i becomes key i, e.g. a three-row table gives keys 0, 1 and 2, which the popup
            // adapter relies on when it looks items up by position.
            commandMenuItems.append(i, commandMenuItem);
        }
        for (CommandMenuModelListener listener : getListeners()) {
            listener.getCommandMenuDataCallback(isFailed, message, commandMenuItems);
        }
    }

    /**
     * 激活单据模板命令菜单
     */
    public void activiteCommandMenu(int position) {
        // Position is a key into the cached items; an unknown key is ignored without a callback.
        final CommandMenuItem item = commandMenuItems.get(position);
        if (item == null) {
            return;
        }
        Context context = getContext();
        if (checkRightRequest != null) {
            checkRightRequest.cancel();
        }
        ToastHandler.showMessage(context, "检测用户权限...");
        HashMap<String, Object> params = new HashMap<>();
        params.put("COMMANDNAME", item.CommandName);
        params.put("RIGHTMODEL", billTemplateConfig.rightModelGuid);
        // Sends the command name and the template's right model; the reply is handled as text.
        FacadeArgs arg = new FacadeArgs("CloudBaseFacade", "CheckBillCommandMenuRight", params);
        checkRightRequest = RequestAppHandler.exec(getContext(), "facade_app", arg, new ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                handleResult((String) result);
            }

            public void handleResult(String result) {
                // An empty reply lets the command proceed; any other text is the refusal reason,
                // reported with result 1.
                if (TextUtils.isEmpty(result)) {
                    execMenuItem(item);
                } else {
                    notifyActivateResult(item, 1, result);
                }
            }

            @Override
            public void onError(ResponseError error) {
                notifyActivateResult(item, 1, error.getMessage());
            }
        });
    }

    /**
     * Fans the result code and message out to every registered listener.
     */
    private void notifyActivateResult(CommandMenuItem item, int i, String message) {
        for (CommandMenuModelListener listener : getListeners()) {
            listener.activateCommandMenuItemCallback(item, i, message);
        }
    }

    /**
     * Items with a procedure name run it at once with no confirmation; all others ask listeners to
     * show an alert first.
     */
    private void execMenuItem(CommandMenuItem item) {
        if (!StringUtils2.isEmpty(item.getCommandProc())) {
            execProcedure(item);
        } else {
            showExecAlert(item);
        }
    }

    private void showExecAlert(CommandMenuItem item) {
        for (CommandMenuModelListener listener : getListeners()) {
            listener.execCommandMenuAlert(item);
        }
    }

    /**
     * 允许当前命令菜单的执行
     */
    public void allowCommandMenuExec(Bundle bundle) {
        // Expects the bundle shape CommandMenuNormalAlert sends, with the item stored under
        // MESSAGE_OBJ_KEY_MENUITEM.
        CommandMenuItem item = (CommandMenuItem) bundle.getSerializable(CommandMenuUtils.MESSAGE_OBJ_KEY_MENUITEM);
        // The exec value that CommandMenuUtils maps to Command_Reject also sends the reason stored
        // under MESSAGE_OBJ_KEY_REJECTREASON, along with the template and bill GUIDs.
        if (StringUtils2.equals(item.CommandExec, "驳回()")) {
            HashMap<String, Object> params = new HashMap<>();
            params.put(CommandMenuUtils.EXEC_PARAMS_KEY_BILLTEMPLATEGUID, billTemplateConfig.billtemplateguid);
            params.put(CommandMenuUtils.EXEC_PARAMS_KEY_BILLGUID, billTemplateConfig.billguid);
            params.put(CommandMenuUtils.EXEC_PARAMS_KEY_REJECTREASON, bundle.getString(CommandMenuUtils.MESSAGE_OBJ_KEY_REJECTREASON));
            execCommandRequest(item, params);
        } else if (TextUtils.equals(item.CommandExec, "批改()")) {
            openCorrectActivity(item);
        } else {
            // Every other command sends only the template and bill GUIDs.
            HashMap<String, Object> params = new HashMap<>();
            params.put(CommandMenuUtils.EXEC_PARAMS_KEY_BILLTEMPLATEGUID, billTemplateConfig.billtemplateguid);
            params.put(CommandMenuUtils.EXEC_PARAMS_KEY_BILLGUID, billTemplateConfig.billguid);
            execCommandRequest(item, params);
        }
    }

    /**
     * Passes the template's title, GUID, data source code and bill GUID to
     * BillCommandForCorrectActivity as intent extras.
     */
    private void openCorrectActivity(CommandMenuItem item) {
        if (TextUtils.equals(item.CommandExec, "批改()")) {
            Intent intent = new Intent(getContext(), BillCommandForCorrectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", billTemplateConfig.title);
            bundle.putString("billtemplate_guid", billTemplateConfig.billtemplateguid);
            bundle.putString("billdatasource_code", billTemplateConfig.billDataSourceCode);
            bundle.putString("bill_guid", billTemplateConfig.billguid);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        }
    }

    /**
     * 执行命令行的存储过程
     */
    private void execProcedure(final CommandMenuItem item) {
        if (StringUtils2.isEmpty(item.getCommandProc())) {
            return;
        }
        getContext();
        HashMap<String, Object> params = new HashMap<>();
        // The request names the procedure in PROCNAME, alongside the template and bill GUIDs.
        params.put("PROCNAME", item.getCommandProc());
        params.put(CommandMenuUtils.EXEC_PARAMS_KEY_BILLTEMPLATEGUID, billTemplateConfig.billtemplateguid);
        params.put(CommandMenuUtils.EXEC_PARAMS_KEY_BILLGUID, billTemplateConfig.billguid);
        FacadeArgs args = new FacadeArgs("CloudBaseFacade", "ExecBillTemplateCommandMenuProc", params);
        if (procRequest != null) {
            procRequest.cancel();
        }
        procRequest = RequestAppHandler.exec(getContext(), "facade_app", args, new ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                handleResult((HashMap<String, Object>) result);
            }

            public void handleResult(HashMap<String, Object> result) {
                // The reply map must hold RETURNMSG and RETURNVALUE; RETURNVALUE is parsed as an
                // int and passed on as the result code, so non-integer text throws
                // NumberFormatException.
                String message = ((result.get("RETURNMSG")).toString());
                int value = Integer.parseInt((result.get("RETURNVALUE")).toString());
                notifyActivateResult(item, value, message);
            }

            @Override
            public void onError(ResponseError error) {
                notifyActivateResult(item, 1, error.getMessage());
            }
        });
    }

    /**
     * 根据命令行内容模板设置命令
     */
    private void execCommandRequest(final CommandMenuItem item, HashMap<String, Object> params) {
        // Exec values with no mapped query type return here without any listener callback.
        String queryType = CommandMenuUtils.createExecCommandQueryType(item);
        if (StringUtils2.isEmpty(queryType)) {
            return;
        }
        FacadeArgs args = new FacadeArgs("CloudBaseFacade", queryType, params);
        execRequest = RequestAppHandler.exec(getContext(), "facade_app", args, new ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                handleResult((String) result);
            }

            public void handleResult(String result) {
                // An empty reply counts as success and is reported as 0; any text is an error
                // message reported with 1.
                notifyActivateResult(item, !TextUtils.isEmpty(result) ? 1 : 0, result);
            }

            @Override
            public void onError(ResponseError error) {
                notifyActivateResult(item, 1, error.getMessage());
            }
        });
    }

    /**
     * 获取用户设置的工具栏命令菜单QueryType
     *
     * @param commandmenutype 工具栏命令菜单的类型
     */
    private String getToolConfigQuery(int commandmenutype) {
        // Maps BRIEF to the main-form toolbar query and DESCRIPTION to the detail-form query; EDIT
        // and any other value yield an empty string, which getCommandMenuData treats as nothing to
        // load.
        String queryType = "";
        switch (commandmenutype) {
            case CommandMenuType.BRIEF:
                queryType = "GetBillFormToolConfigForMain";
                break;
            case CommandMenuType.DESCRIPTION:
                queryType = "GetBillFormToolConfigForDetail";
                break;
            case CommandMenuType.EDIT:
                break;
        }
        return queryType;
    }
}
