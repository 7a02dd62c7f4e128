/*
 * Callback contract a page implements to receive command prompts and execution results from
 * CommandMenuController.
 */
package com.welritor.erp.library.ui.commandmenu;

import com.welritor.erp.library.mvc.controller.Controller;
import com.welritor.erp.library.ui.menu.CommandMenuItem;

import java.util.ArrayList;

public interface CommandMenuProcotol extends Controller.Procotol {

    /**
     * Message what codes that the controller's workHandler handles, for loading menus and for
     * running a command.
     */
    public static final int ID_GETCOMMANDMENUS = 101;
    public static final int ID_EXECCOMMANDMENU = 102;

    public static final int ID_JUMP_NEW=201;

    //command表创建后回调通知到页面，返回命令词动态资源
    void onCreateCommandMenuCallback(ArrayList<String> cmdWords);

    //命令执行时回调通知到页面
    void onCommandMenuItemExecCallback(CommandMenuItem cmdItem, int posItem, String error);


}
