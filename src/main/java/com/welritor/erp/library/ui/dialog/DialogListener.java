/*
 * Button callbacks for the dialogs; a true return tells the dialog to dismiss itself.
 */
package com.welritor.erp.library.ui.dialog;

public interface DialogListener {
    /**
     * 确定图标回调
     */
    boolean setOnOkCallback(Object... param);

    /**
     * 取消图标回调
     */
    boolean setOnCancelCallback();
}
