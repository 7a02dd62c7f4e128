/*
 * Abstract factory that keeps the Context handed to each receiver it creates. Subclasses build the
 * receiver for a MenuModel and wrap it in a command.
 */
package com.welritor.erp.library.menu;

import android.content.Context;

import com.welritor.erp.library.model.MenuModel;

public abstract class MenuCommandFactory {
    private Context context;

    public MenuCommandFactory(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }


    public abstract MenuCommand onCreateMenuCommand(MenuModel menuModel);

    public abstract MenuCommandReceiver onCreateMenuCommandReceiver(MenuModel menuModel);
}
