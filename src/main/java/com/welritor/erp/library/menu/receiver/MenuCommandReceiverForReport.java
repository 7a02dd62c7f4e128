/*
 * Receiver the factory builds for menutype 2. It opens ReportFiltersActivity with the menu name as
 * "report_title" and menuparams as "report_guid".
 */
package com.welritor.erp.library.menu.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welritor.erp.library.model.MenuModel;
import com.welritor.erp.library.ui.phone.ReportFiltersActivity;

public class MenuCommandReceiverForReport extends MenuCommandBaseReceiver {
    public MenuCommandReceiverForReport(Context context, MenuModel menuModel) {
        super(context, menuModel);
    }

    @Override
    public void action() {
        Context context = getContext();

        MenuModel menuEntity = getMenuModel();

        Intent MPharmIntent = new Intent(context, ReportFiltersActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("report_title", menuEntity.name);
        // The report's guid comes from menuparams, the same field the bill receiver uses for its
        // template guid.
        bundle.putString("report_guid", menuEntity.menuparams);
        MPharmIntent.putExtras(bundle);
        context.startActivity(MPharmIntent);
    }


}
