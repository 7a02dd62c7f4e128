/*
 * Receiver the factory builds for menutype 0. It opens MenuDetailActivity and passes the menu's
 * mainkey and name as "menuparent_key" and "menuparent_name".
 */
package com.welritor.erp.library.menu.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welritor.erp.library.model.MenuModel;
import com.welritor.erp.library.ui.phone.MenuDetailActivity;

public class MenuCommandReceiverForParent extends MenuCommandBaseReceiver {
    public MenuCommandReceiverForParent(Context context, MenuModel menuModel) {
        super(context, menuModel);
    }

    @Override
    public void action() {
        Context context = getContext();

        MenuModel menuEntity = getMenuModel();

        Intent MPharmIntent = new Intent(context, MenuDetailActivity.class);
        Bundle bundle = new Bundle();
        // mainkey is sent under the parent key, so the detail screen gets this menu as its parent.
        bundle.putString("menuparent_key", menuEntity.mainkey);
        bundle.putString("menuparent_name", menuEntity.name);
        MPharmIntent.putExtras(bundle);
        context.startActivity(MPharmIntent);
    }

}
