/*
 * Opens a data-selection fragment on a given FragmentManager. It adds the cookie key to the
 * caller's arguments and connects the result listener. The shorter overload sets
 * onlyOneDefaultSelect to true.
 */
package com.welritor.erp.library.ui.inventory;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.welritor.erp.library.ui.rmwidget.DataSelectBaseSupportFragment;
import com.welritor.erp.library.ui.rmwidget.DataSelectInputSupportFragment;
import com.welritor.erp.library.ui.rmwidget.DataSelectListener;

public class InventoryController {

    public static void gotoInventoryDataSelectForFragment(FragmentManager fm, String cookieKey, Bundle args, DataSelectListener dataSelectDialogListener) {
        InventoryController.gotoInventoryDataSelectForFragment(fm, cookieKey, args, true, dataSelectDialogListener);
    }

    public static void gotoInventoryDataSelectForFragment(FragmentManager fm, String cookieKey, Bundle args, boolean onlyOneDefaultSelect, DataSelectListener dataSelectDialogListener) {
        DataSelectBaseSupportFragment dataSelectFragment = new DataSelectInputSupportFragment();
        // Writes into the caller's own Bundle, so the args passed in are changed.
        args.putString("datatselect_cookie_key", cookieKey);//cookie传值
        dataSelectFragment.setArguments(args);
        dataSelectFragment.isOnlyOneDefaultSelect(onlyOneDefaultSelect);
        dataSelectFragment.setDataSelectDialogListener(dataSelectDialogListener);
        dataSelectFragment.setCancelable(false);
        // Every call uses the tag "dataselect".
        dataSelectFragment.show(fm, "dataselect");
    }

}
