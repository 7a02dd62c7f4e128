/*
 * Receiver that the factory builds for menutype 1. It opens BillTemplateActivity, passing the
 * menu's name, parameters and right model guid as bundle extras.
 */
package com.welritor.erp.library.menu.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welritor.erp.library.model.MenuModel;
import com.welritor.erp.library.ui.phone.BillTemplateActivity;

public class MenuCommandReceiverForBill extends MenuCommandBaseReceiver {
    public MenuCommandReceiverForBill(Context context, MenuModel menuModel) {
        super(context, menuModel);
    }

    @Override
    public void action() {
        Context context = getContext();

        MenuModel menuEntity = getMenuModel();

        Intent MPharmIntent = new Intent(context, BillTemplateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", menuEntity.name);
        // Here menuparams is passed as the bill template guid; the report receiver passes the same
        // field as the report guid.
        bundle.putString("BILLTEMPLATEGUID", menuEntity.menuparams);
        bundle.putString("RightModelGuid", menuEntity.rightModelGuid);
        MPharmIntent.putExtras(bundle);
        context.startActivity(MPharmIntent);
    }

}
