/*
 * Command that forwards execCommand to its receiver's action(). It does nothing when it was built
 * with a null receiver.
 */
package com.welritor.erp.library.menu;

public class MenuConcreteCommand implements MenuCommand {
    public MenuCommandReceiver mReceiver;

    public MenuConcreteCommand(MenuCommandReceiver receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void execCommand() {
        if (mReceiver != null) {
            mReceiver.action();
        }
    }
}
