/*
 * Confirmation dialog for a command: the negative button dismisses it, while the positive button
 * posts the chosen item to the work handler as a MESSAGE_WHAT_OK message.
 */
package com.welritor.erp.library.ui.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welritor.erp.library.utils.RmDateUtils;
import com.welritor.rcp.util.StringUtils2;

public class CommandMenuNormalAlert extends CommandMenuAlert {
    /**
     * Must be set through setWorkHandler before the user confirms, because the positive button
     * sends its message to this handler.
     */
    private Handler workHandler;
    private CommandMenuItem menuItem;

    protected CommandMenuNormalAlert(Context context) {
        super(context);
        setIconAttribute(android.R.attr.alertDialogIcon);
        setButton(BUTTON_NEGATIVE, "放弃", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The item travels as a Serializable under MESSAGE_OBJ_KEY_MENUITEM, the key that
                // CommandMenuModel.allowCommandMenuExec reads back.
                Bundle bundle = new Bundle();
                bundle.putSerializable(CommandMenuUtils.MESSAGE_OBJ_KEY_MENUITEM, menuItem);
                Message.obtain(workHandler,
                        CommandMenuUtils.MESSAGE_WHAT_OK, bundle).sendToTarget();
            }
        });
    }

    @Override
    public void setExecCommandMenuItem(CommandMenuItem item) {
        this.menuItem = item;
        // The AUDIT exec value gets a title stamped with the current system date as yyyy-MM-dd
        // HH:mm:ss; every other command gets a title that names its CommandName.
        String title = StringUtils2.equals(item.CommandExec, "审核()") ?
                String.format("审核确认\n审核日期:%s",
                        RmDateUtils.FormatToString(RmDateUtils.getSystemDate(), "yyyy-MM-dd HH:mm:ss"))
                : String.format("是否确认要\t[%s]\t此记录?", item.CommandName);
        setTitle(title);
    }

    @Override
    public void setWorkHandler(Handler workHandler) {
        this.workHandler = workHandler;
    }
}
