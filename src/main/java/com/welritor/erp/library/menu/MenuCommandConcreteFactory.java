/*
 * Chooses the receiver that opens the screen for a MenuModel and wraps it in a
 * MenuConcreteCommand. Both methods return null when no receiver matches, so callers must check
 * for null before running the command.
 */
package com.welritor.erp.library.menu;

import android.content.Context;
import android.text.TextUtils;

import com.welritor.erp.library.menu.receiver.MenuCommandReceiverForBill;
import com.welritor.erp.library.menu.receiver.MenuCommandReceiverForInventory;
import com.welritor.erp.library.menu.receiver.MenuCommandReceiverForParent;
import com.welritor.erp.library.menu.receiver.MenuCommandReceiverForReport;
import com.welritor.erp.library.model.MenuModel;

public class MenuCommandConcreteFactory extends MenuCommandFactory {

    public MenuCommandConcreteFactory(Context context) {
        super(context);
    }

    @Override
    public MenuCommand onCreateMenuCommand(MenuModel menuModel) {
        MenuCommand command = null;
        MenuCommandReceiver commandReceiver = onCreateMenuCommandReceiver(menuModel);
        // Without a receiver no command is built, so an unknown menu gives null rather than a
        // command that does nothing.
        if (commandReceiver != null) {
            command = new MenuConcreteCommand(commandReceiver);
        }
        return command;
    }

    @Override
    public MenuCommandReceiver onCreateMenuCommandReceiver(MenuModel menuModel) {
        MenuCommandReceiver receiver = null;
        Context context = getContext();
        int menuType = menuModel.menutype;
        // Type 3 gives a receiver only when its menumode is PANDIAN. A type 3 menu with menumode
        // ADVANCED_AUDIT matches no switch case and returns null, as does any type other than 0 to
        // 3.
        if (menuType == 3 && TextUtils.equals(menuModel.menumode, MenuTag.PANDIAN)) {
            receiver = new MenuCommandReceiverForInventory(context, menuModel);
        } else {
            switch (menuType) {
                case 0:
                    receiver = new MenuCommandReceiverForParent(context, menuModel);
                    break;
                case 1:
                    receiver = new MenuCommandReceiverForBill(context, menuModel);
                    break;
                case 2:
                    receiver = new MenuCommandReceiverForReport(context, menuModel);
                    break;
            }
        }
        return receiver;
    }
}
