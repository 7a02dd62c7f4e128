/*
 * Receiver built for menutype 3 when menumode is PANDIAN. It opens InventoryMenuActivity with the
 * menu name as the "title" extra.
 */
package com.welritor.erp.library.menu.receiver;

import android.content.Context;
import android.content.Intent;

import com.welritor.erp.library.model.MenuModel;
import com.welritor.erp.library.ui.inventory.InventoryMenuActivity;

public class MenuCommandReceiverForInventory extends MenuCommandBaseReceiver {
    public MenuCommandReceiverForInventory(Context context, MenuModel menuModel) {
        super(context, menuModel);
    }

    @Override
    public void action() {
        Context context = getContext();

        MenuModel menuEntity = getMenuModel();

        Intent MPharmIntent = new Intent(context, InventoryMenuActivity.class);
        MPharmIntent.putExtra("title", menuEntity.name);
        // With SINGLE_TOP, an InventoryMenuActivity already at the top of the task gets this
        // intent through onNewIntent instead of a second copy being stacked.
        MPharmIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(MPharmIntent);
    }

}
