/*
 * Callback that reports a dialog closing and whether the user confirmed it.
 */
package com.welritor.erp.library.ui.widget;

public interface DialogFragmentListener {
    void onDialogClosed(boolean confirmed);
}
