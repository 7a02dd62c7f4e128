/*
 * A single callback through which a listener is handed a bill menu command.
 */
package com.welritor.erp.library.ui.bill.menu;

public interface BillMenuListener {

    void actionCommand(BillMenuCommand command);
}
