/*
 * Callbacks that CommandMenuModel sends to its listeners: the loaded menu items, the result code
 * and message from running an item, and a request to show an item's confirmation alert.
 */
package com.welritor.erp.library.ui.menu;

import android.util.SparseArray;

import com.welritor.erp.library.mvc.model.ModelListener;

public interface CommandMenuModelListener extends ModelListener {
    /**
     * 菜单数据加载数据回调
     */
    void getCommandMenuDataCallback(boolean isFailed, String message, SparseArray<CommandMenuItem> menuQueue);

    /**
     * 激活当前菜单项回调
     */
    void activateCommandMenuItemCallback(CommandMenuItem menuItem, int result, String message);

    /**
     * 显示执行命令行的对话框
     */
    void execCommandMenuAlert(CommandMenuItem item);
}
