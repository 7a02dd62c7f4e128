/*
 * Wraps one command and runs it. setupCommand must be called first, or runCommand dereferences a
 * null command.
 */
package com.welritor.erp.library.ui.bill.menu;

public class BillMenuInvoker {
    private BillMenuCommand command;

    public static BillMenuInvoker newInstance() {
        return new BillMenuInvoker();
    }

    public BillMenuInvoker setupCommand(BillMenuCommand command) {
        this.command = command;
        return this;
    }

    public void runCommand() {
        command.execCommand();
    }

}
