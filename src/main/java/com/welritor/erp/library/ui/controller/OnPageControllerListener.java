/*
 * Callbacks a pager uses to ask for a page to be loaded and to show a status title.
 */
package com.welritor.erp.library.ui.controller;

public interface OnPageControllerListener {
    void setOnPageChanged(int uid);

    void setOnRefreshInfo(String info);
}
