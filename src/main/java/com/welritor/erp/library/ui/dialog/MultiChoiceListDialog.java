/*
 * Shows a checkbox list that cannot be cancelled and records the checked positions in
 * selectedIndices as the user toggles them. On OK with at least one item checked, the listener
 * gets the index list and the item labels, plus the values array when one was given. A true return
 * from either callback dismisses the dialog and clears mDialog. selectedIndices is created in
 * show(), so show() has to run before any checkbox or OK click.
 */
package com.welritor.erp.library.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welritor.erp.library.R;

import java.util.ArrayList;

public class MultiChoiceListDialog extends BaseDialog {
    /**
     * values, when non-null, is passed whole next to items, so the listener is expected to read it
     * by the same positions.
     */
    private CharSequence[] items, values;
    /**
     * Positions in the order they were checked; the listener receives this same list object.
     */
    private ArrayList<Integer> selectedIndices;

    public MultiChoiceListDialog(Context context, CharSequence[] items, CharSequence[] values, String title) {
        this.items = items;
        this.values = values;

        mDialog = new AlertDialog.Builder(context)
                .setIconAttribute(android.R.attr.alertDialogIcon).setTitle(title).setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            // which is the position of the tapped row in items.
                            selectedIndices.add(which);
                        } else {
                            // Boxing makes this remove the matching value; remove(int) would
                            // instead remove whatever sits at that list position.
                            selectedIndices.remove(Integer.valueOf(which));
                        }
                    }
                })
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mDialogListener != null) {
                            // With nothing checked, OK neither calls the listener nor dismisses
                            // the dialog.
                            if (selectedIndices.size() > 0) {
                                if (values == null) {
                                    if (mDialogListener.setOnOkCallback(selectedIndices, MultiChoiceListDialog.this.items)) {
                                        dialog.dismiss();
                                        mDialog = null;
                                    }
                                } else {
                                    // Three arguments are passed when values exist, so the
                                    // listener must handle both argument counts.
                                    if (mDialogListener.setOnOkCallback(selectedIndices, MultiChoiceListDialog.this.items, MultiChoiceListDialog.this.values)) {
                                        dialog.dismiss();
                                        mDialog = null;
                                    }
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

    @Override
    public void show() {
        super.show();
        // The selection list is created on the first show() and kept, so it matches the checkboxes.
        if (selectedIndices == null) selectedIndices = new ArrayList<>();
    }
}
