/*
 * A ProgressDialog preset to be indeterminate, cancellable only by back, with a fixed waiting
 * message.
 */
package com.welritor.erp.library.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class MyLoadingDialog extends ProgressDialog {
	public MyLoadingDialog(Context context) {
		super(context, 2);
		setIndeterminate(true);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		setMessage("请稍候...");
	}
}
