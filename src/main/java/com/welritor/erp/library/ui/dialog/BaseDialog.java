/*
 * Common holder for a platform dialog and the OK/cancel listener that subclasses wire to their
 * buttons. Subclasses clear mDialog after a dismiss, which makes show() a no-op from then on.
 */
package com.welritor.erp.library.ui.dialog;

import android.app.Dialog;

public abstract class BaseDialog {
    protected Dialog mDialog;
    protected DialogListener mDialogListener;

    public void setDialogListenerListener(DialogListener dialogListener) {
        this.mDialogListener = dialogListener;
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }
}
