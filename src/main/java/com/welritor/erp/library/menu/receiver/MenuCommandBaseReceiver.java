/*
 * Base for menu receivers. It keeps the Context and MenuModel given at construction so that each
 * subclass's action() can read them to build and start its Intent.
 */
package com.welritor.erp.library.menu.receiver;

import android.content.Context;

import com.welritor.erp.library.menu.MenuCommandReceiver;
import com.welritor.erp.library.model.MenuModel;

public abstract class MenuCommandBaseReceiver implements MenuCommandReceiver {
    private Context context;
    private MenuModel menuModel;

    public MenuCommandBaseReceiver(Context context, MenuModel menuModel) {
        this.context = context;
        this.menuModel = menuModel;
    }

    public Context getContext() {
        return context;
    }

    public MenuModel getMenuModel() {
        return menuModel;
    }

}
