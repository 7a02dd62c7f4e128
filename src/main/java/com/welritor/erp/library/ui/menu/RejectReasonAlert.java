/*
 * Confirmation dialog that collects a rejection reason for a command menu item and hands it to a
 * work handler. Callers set the item and the handler through the two setters before the user
 * confirms. Confirming packs the item and the typed reason into a Bundle and posts it as message
 * 1, and giving up only dismisses.
 */
package com.welritor.erp.library.ui.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.welritor.erp.library.R;

public class RejectReasonAlert extends CommandMenuAlert {
    private EditText reasonInput;
    private CommandMenuItem selectedMenuItem;
    private Handler workHandler;

    protected RejectReasonAlert(Context context) {
        super(context);

        setIconAttribute(android.R.attr.alertDialogIcon);
        setTitle("驳回确认");

        LayoutInflater li = LayoutInflater.from(context);
        View view = li.inflate(R.layout.lib_layout_commandmenu_alert_reject, null);
        // The reason is read from this field only when the positive button is pressed.
        reasonInput = view.findViewById(R.id.lib_commandmenu_alert_reject_reason);

        setView(view);
        setButton(DialogInterface.BUTTON_NEGATIVE, "放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RejectReasonAlert.this.dismiss();
            }
        });
        setButton(DialogInterface.BUTTON_POSITIVE, "确定驳回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle data = new Bundle();
                // putSerializable requires a Serializable value, so CommandMenuItem must implement
                // it.
                data.putSerializable("MESSAGE_OBJ_KEY_MENUITEM", selectedMenuItem);
                data.putString("MESSAGE_OBJ_KEY_REJECTREASON", reasonInput.getText().toString());
                // The Bundle travels as the message obj with what set to 1, so the handler passed
                // to setWorkHandler has to be set beforehand.
                Message.obtain(workHandler, 1, data).sendToTarget();
            }
        });

    }

    @Override
    public void setExecCommandMenuItem(CommandMenuItem menuItem) {
        this.selectedMenuItem = menuItem;
    }

    @Override
    public void setWorkHandler(Handler handler) {
        this.workHandler = handler;
    }

}
