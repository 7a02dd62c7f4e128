/*
 * Connects a command menu page to a CommandMenuModel through two message handlers. The page sends
 * ID_GETCOMMANDMENUS or ID_EXECCOMMANDMENU to workHandler, which passes the request on to the
 * model. The model answers through the listener that initModel installs. A loaded menu becomes a
 * list of prompt strings for the page. An execute request either shows a confirmation alert or
 * goes straight to execHandler. The result of running a command goes back to the page. create must
 * run before any message is handled, because it builds the model that both handlers use.
 */
package com.welritor.erp.library.ui.commandmenu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.welritor.erp.library.mvc.controller.Controller;
import com.welritor.erp.library.ui.menu.CommandMenuAlert;
import com.welritor.erp.library.ui.menu.CommandMenuItem;
import com.welritor.erp.library.ui.menu.CommandMenuModel;
import com.welritor.erp.library.ui.menu.CommandMenuModelListener;
import com.welritor.erp.library.ui.menu.CommandMenuUtils;
import com.welritor.erp.library.utils.ExceptionUtil;

import java.util.ArrayList;

public class CommandMenuController extends Controller<CommandMenuProcotol> {

    private CommandMenuProcotol protocol;
    private CommandMenuModel model;

    //处理UI调用
    private Handler execHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle bundle = (Bundle) msg.obj;

            switch (msg.what) {
                case 1: {
                    model.allowCommandMenuExec(bundle);
                    break;
                }
            }

            return false;
        }
    });

    //处理model消息调用
    private Handler workHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case CommandMenuProcotol.ID_GETCOMMANDMENUS: {
                    model.getCommandMenuData();
                    break;
                }
                case CommandMenuProcotol.ID_EXECCOMMANDMENU: {
                    // msg.obj must print as an integer, e.g. Integer 4 or "4" gives cmdType 4; any
                    // other text makes parseInt throw.
                    int cmdType = Integer.parseInt(msg.obj.toString());
                    model.activiteCommandMenu(cmdType);
                    break;
                }
            }

            return false;
        }
    });

    public CommandMenuController(Context context) {
        super(context);
    }

    @Override
    public void create(CommandMenuProcotol protocol) {
        this.protocol = protocol;

        initModel();
    }

    private void initModel() {
        model = new CommandMenuModel(getContext());
        model.addListener(new CommandMenuModelListener() {
            @Override
            public void getCommandMenuDataCallback(boolean isError, String error, final SparseArray<CommandMenuItem> cmdItems) {

                // On error the page is not told; only ExceptionUtil shows the error.
                if (isError) {
                    ExceptionUtil.ShowRCPRequestException(getContext(), error);
                } else {
                    dispatchMenuItems(cmdItems);
                }


            }

            @Override
            public void activateCommandMenuItemCallback(CommandMenuItem cmdItem, int posItem, String error) {

                dispatchItemExec(cmdItem, posItem, error);
            }

            //提示用户选择，是否需要执行命令
            //如果需要提示用户则显示提示将命令词
            @Override
            public void execCommandMenuAlert(CommandMenuItem cmdItem) {
                execCommandMenuItem(cmdItem);
            }
        });
    }

    public CommandMenuModel getModel() {
        return model;
    }

    //获取数据后处理函数，将命令词返回给页面
    private void dispatchMenuItems(SparseArray<CommandMenuItem> cmdItems) {
        // Prompts are read with valueAt, so they reach the page in ascending key order; keys 5 and
        // 2 give [prompt of 2, prompt of 5]. An empty array sends an empty list, and with no
        // protocol nothing is sent.
        int size = cmdItems.size();
        if (protocol != null) {
            ArrayList<String> cmdWords = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
                CommandMenuItem cmdItem = cmdItems.valueAt(i);
                cmdWords.add(cmdItem.CommandPrompt);
            }
            protocol.onCreateCommandMenuCallback(cmdWords);
        }

    }

    //执行命令词
    private void execCommandMenuItem(CommandMenuItem cmdItem) {
        CommandMenuAlert execAlert = CommandMenuUtils.createExecCommandAlert(getContext(), cmdItem);

        // With no alert, the item is wrapped in a Bundle and posted to execHandler as what 1. The
        // model's allowCommandMenuExec then runs on a later loop pass rather than inside this
        // callback.
        if (execAlert != null) {
            execAlert.setExecCommandMenuItem(cmdItem);
            execAlert.setWorkHandler(execHandler);
            execAlert.show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("MESSAGE_OBJ_KEY_MENUITEM", cmdItem);
            Message execMessage = Message.obtain(execHandler, 1, bundle);
            execMessage.sendToTarget();
        }
    }

    public Handler getWorkHandler() {
        return workHandler;
    }

    //执行命令词后处理函数，将命令返回页面
    private void dispatchItemExec(CommandMenuItem cmdItem, int posItem, String error) {
        if (protocol != null) {
            protocol.onCommandMenuItemExecCallback(cmdItem, posItem, error);
        }
    }
}
