/*
 * Holds one command to run. setupCommand must be called before runCommand, or the command field is
 * null when it is run.
 */
package com.welritor.erp.library.menu;

public class MenuInvoker {
    private MenuCommand command;

    public void setupCommand(MenuCommand command) {
        this.command = command;
    }

    public void runCommand() {
        this.command.execCommand();
    }
}
