/*
 * Builds an exit confirmation dialog for the given activity: OK dismisses it and calls
 * UIUtils.exitNoConfirm on that activity, and Cancel only dismisses it. The caller must show the
 * returned dialog.
 */
package com.welritor.erp.library.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.welritor.erp.library.R;

public class ExitConfirm {
    private Activity activity;

    public ExitConfirm(Activity activity) {
        this.activity = activity;
    }

    public Dialog createAlertDialog() {
        return new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle("是否确定退出?")
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();

                        // The dialog is dismissed first, so it does not outlive the exit that
                        // UIUtils.exitNoConfirm handles.
                        UIUtils.exitNoConfirm(activity);

                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();

                    }
                })
                .create();
    }
}
