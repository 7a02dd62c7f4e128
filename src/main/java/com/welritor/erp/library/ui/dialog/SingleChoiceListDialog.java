/*
 * Shows a radio list that cannot be cancelled, starting from a selection clamped into range. Each
 * tap updates selectedIndex. On OK the listener gets the index and its item, plus its value when
 * values is non-null. A true return from either callback dismisses the dialog and clears mDialog.
 */
package com.welritor.erp.library.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welritor.erp.library.R;

public class SingleChoiceListDialog extends BaseDialog {
    /**
     * Stays within items' range, because the constructor clamps it and taps report list positions.
     */
    private int selectedIndex;

    private CharSequence[] items, values;

    public SingleChoiceListDialog(Context context, CharSequence[] items, CharSequence[] values, int selectedIndex, String title) {
        // An out-of-range start falls back to the first item; e.g. with 3 items, -1 or 3 both
        // become 0. items must be non-null, since its length is read here.
        if (selectedIndex < 0 || selectedIndex >= items.length) {
            selectedIndex = 0;
        }
        this.selectedIndex = selectedIndex;

        this.items = items;
        this.values = values;
        // The builder gets the clamped local value, so the checked radio and selectedIndex agree
        // from the start.
        mDialog = new AlertDialog.Builder(context).setIconAttribute(android.R.attr.alertDialogIcon).setTitle(title).setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only records the tap; nothing reaches the listener until OK.
                SingleChoiceListDialog.this.selectedIndex = which;
            }
        })
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mDialogListener != null) {
                            if (values == null) {
                                // Without values, two arguments are passed: the index and the
                                // label at that index.
                                if (mDialogListener.setOnOkCallback(SingleChoiceListDialog.this.selectedIndex, SingleChoiceListDialog.this.items[SingleChoiceListDialog.this.selectedIndex])) {
                                    dialog.dismiss();
                                    mDialog = null;
                                }
                            } else {
                                // values is read by the same index, so when supplied it needs at
                                // least as many entries as items.
                                if (mDialogListener.setOnOkCallback(SingleChoiceListDialog.this.selectedIndex, SingleChoiceListDialog.this.items[SingleChoiceListDialog.this.selectedIndex], SingleChoiceListDialog.this.values[SingleChoiceListDialog.this.selectedIndex])) {
                                    dialog.dismiss();
                                    mDialog = null;
                                }
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mDialogListener != null) {
                            if (mDialogListener.setOnCancelCallback()) {
                                dialog.dismiss();
                                mDialog = null;
                            }
                        }
                    }
                }).create();
        // The back key and outside touches cannot close the dialog; only the two buttons can.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
    }
}
