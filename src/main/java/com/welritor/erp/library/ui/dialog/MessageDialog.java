/*
 * Builds a dark-themed alert with a title and OK/Cancel buttons and forwards each click to the
 * listener held by the base class. The dialog dismisses itself and drops its reference only when
 * the callback returns true.
 */
package com.welritor.erp.library.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welritor.erp.library.R;

public class MessageDialog extends BaseDialog {

    public MessageDialog(Context context, String title) {
        // The listener is read when a button is clicked, not here, so it can be set after
        // construction.
        mDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK).setIconAttribute(android.R.attr.alertDialogIcon).setTitle(title)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set, the click is not forwarded and mDialog is kept.
                        if (mDialogListener == null) {
                            return;
                        }
                        // OK passes no arguments. A true result dismisses the dialog and clears
                        // mDialog, so later show() calls do nothing.
                        if (mDialogListener.setOnOkCallback()) {
                            dialog.dismiss();
                            mDialog = null;
                        }
                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mDialogListener == null) {
                            return;
                        }
                        // Cancel follows the same rule: only a true result dismisses and clears
                        // the reference.
                        if (mDialogListener.setOnCancelCallback()) {
                            dialog.dismiss();
                            mDialog = null;
                        }
                    }
                }).create();
    }
}
