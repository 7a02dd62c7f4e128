/*
 * Holds one bill menu entry's row data in public fields. Once a receiver is attached with
 * addReceiver, execCommand forwards to that receiver's action. BillMenuInvoker triggers it, and
 * BillMenuUtil builds it from a table row.
 */
package com.welritor.erp.library.ui.bill.menu;

import com.welritor.erp.library.menu.MenuCommand;

public class BillMenuCommand implements MenuCommand {

    public int index;
    public String CommandName;
    public String CommandPrompt;
    public String CommandExec;
    public int CommandState;
    public String CommandProc;
    public String CommandProcBeforExec;
    public boolean isCheckRight;
    private BillMenuCommandReceiver receiver;

    public BillMenuCommand(String name) {
        this.CommandName = name;
    }

    /**
     * Copies every argument into its field; the receiver stays null until addReceiver is called.
     */
    public BillMenuCommand(int index, String commandName, String commandPrompt, String execValue, int commandStatus, boolean isRight, String proc, String procBeforExec) {

        this.index = index;
        this.CommandName = commandName;
        this.CommandPrompt = commandPrompt;
        this.CommandExec = execValue;
        this.CommandState = commandStatus;
        this.isCheckRight = isRight;
        this.CommandProc = proc;
        this.CommandProcBeforExec = procBeforExec;
    }

    public void addReceiver(BillMenuCommandReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void execCommand() {
        // Without a receiver the command does nothing.
        if (this.receiver != null) {
            receiver.action();
        }
    }


}
