/*
 * PageDelegate extended with column-value lookup and showing or hiding a progress message.
 */
package com.welritor.erp.library.ui.input.erp;

import com.welritor.erp.library.ui.input.pages.PageDelegate;

public interface ERPPageDelegate extends PageDelegate {
    String findColumnValue(String column);

    void pageNeedProgress(String message);

    void pageHideProgress();
}
