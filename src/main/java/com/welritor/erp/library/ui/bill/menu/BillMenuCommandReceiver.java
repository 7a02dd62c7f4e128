/*
 * Adds no members of its own; BillMenuCommand calls its action.
 */
package com.welritor.erp.library.ui.bill.menu;

import com.welritor.erp.library.menu.MenuCommandReceiver;

public interface BillMenuCommandReceiver extends MenuCommandReceiver {
}
