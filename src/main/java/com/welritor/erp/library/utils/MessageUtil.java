/*
 * Shows a simple 系统信息 alert whose only button, 确定, dismisses it.
 */
package com.welritor.erp.library.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MessageUtil {

	public static void showException(Context context, Exception ex) {
		// Only the exception's message is shown; its type and stack trace are not.
		showException(context, ex.getMessage());
	}

	public static void showException(Context context, String message) {
		new AlertDialog.Builder(context).setTitle("系统信息").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
