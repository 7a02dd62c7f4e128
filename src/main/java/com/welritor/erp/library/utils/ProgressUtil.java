/*
 * Creates dark-themed progress dialogs without showing them; callers must call show() on the
 * returned dialog.
 */
package com.welritor.erp.library.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressUtil {



	/**
	 * Indeterminate spinner that the user can cancel with the back key.
	 */
	public static ProgressDialog showLoading(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context, AlertDialog.THEME_HOLO_DARK);

		dialog.setMessage(msg);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}

    /**
     * Not cancelable by the back key; the title argument is used as the message, and text labels
     * the single button.
     */
    public static ProgressDialog showLoading(Context context, String title, String text, DialogInterface.OnClickListener onClickListener) {
        ProgressDialog dialog = new ProgressDialog(context, AlertDialog.THEME_HOLO_DARK);

        dialog.setMessage(title);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.setButton(text, onClickListener);
        return dialog;
    }
}
