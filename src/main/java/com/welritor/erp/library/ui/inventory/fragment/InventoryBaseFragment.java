/*
 * Serves as the shared base for inventory fragments: onCreate unpacks the fragment arguments into
 * fields that subclasses use to build server requests and bundles. For a "HEAD" inventory type,
 * two helpers here also pass the inventory method along as PDBILLTYPE.
 */
package com.welritor.erp.library.ui.inventory.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.erp.library.ui.base.BaseFragment;
import com.welritor.erp.library.utils.ToastUtil;

import java.util.HashMap;

public abstract class InventoryBaseFragment extends BaseFragment {
    /**
     * Read from the "cookie" argument, and null when that argument is absent.
     */
    public String inventoryCookieKey;

    protected int thisInventoryMethod;

    protected String thisInventoryType;
    protected String thisBillNo;
    protected String thisDeviceCode;
    protected String thisUnitCode;
    protected String thisUnitName;
    protected String thisCurrOperatorCode;
    protected String thisCurrOperatorName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        formatArguments();
    }

    /**
     * getArguments must be non-null by onCreate, or the first getString throws
     * NullPointerException. Every string except cookie defaults to "", and METHOD defaults to 0.
     */
    protected void formatArguments() {
        Bundle args = getArguments();
        inventoryCookieKey = args.getString("cookie");
        thisInventoryType = args.getString("TYPE", "");
        thisInventoryMethod = args.getInt("METHOD", 0);
        thisCurrOperatorCode = args.getString("account_code", "");
        thisCurrOperatorName = args.getString("account_name", "");
        thisBillNo = args.getString("BILLNO", "");
        thisDeviceCode = args.getString("DEVICECODE", "");
        thisUnitCode = args.getString("UNIT_CODE", "");
        thisUnitName = args.getString("UNIT_NAME", "");
    }

    /**
     * PDBILLTYPE is added as an int, and only for the "HEAD" type; callers add their own keys to
     * the returned map.
     */
    protected HashMap<String, Object> createInventoryRequestBaseArgs() {
        HashMap<String, Object> args = new HashMap<>();
        if (TextUtils.equals(thisInventoryType, "HEAD")) {
            args.put("PDBILLTYPE", thisInventoryMethod);
        }
        return args;
    }

    protected void handleInventoryDataSelectOtherBundle(Bundle bundle) {
        if (TextUtils.equals(thisInventoryType, "HEAD")) {
            // Follows the same rule as createInventoryRequestBaseArgs, but the value is stored as
            // a String.
            bundle.putString("PDBILLTYPE", String.valueOf(thisInventoryMethod));
        }
    }

    /**
     * Shows the "ERROR" extra of a returned intent; a null intent is ignored.
     */
    protected void showDataSelectError(Intent data) {
        if (data != null) {
            String error = data.getStringExtra("ERROR");
            ToastUtil.showMessage(getActivity(), error);
        }
    }
}
