/*
 * Base dialog for confirming a command menu item; subclasses receive the item to run and the
 * Handler that receives the user's confirmation.
 */
package com.welritor.erp.library.ui.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

public abstract class CommandMenuAlert extends AlertDialog {
    protected CommandMenuAlert(Context context) {
        super(context);
    }

    /**
     * 设置当前选中并待执行的菜单项
     */
    public abstract void setExecCommandMenuItem(CommandMenuItem menuItem);

    /**
     * 设置WorkHandler
     */
    public abstract void setWorkHandler(Handler workHandler);
}
