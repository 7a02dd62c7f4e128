/*
 * Declares callbacks for a panel becoming closed or opened.
 */
package com.welritor.erp.library.ui;

public interface OnPanelStatusChangedListener {
    void onPanelClosed();

    void onPanelOpened();
}
