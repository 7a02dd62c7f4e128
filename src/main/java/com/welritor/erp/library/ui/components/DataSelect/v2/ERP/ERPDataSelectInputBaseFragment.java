/*
 * Connects the input variant of the data-select fragment to the token-protocol path, with a
 * DataSteamLoader keyed by the cookie key. Each page's protocol carries PAGE, PAGEFILTER after
 * page 1, and the arguments that the input base class adds in formatRequestArgs.
 */
package com.welritor.erp.library.ui.components.DataSelect.v2.ERP;

import android.text.TextUtils;

import com.welritor.erp.library.helper.DataSteamLoader;
import com.welritor.erp.library.network.ERPTokenProtocol;
import com.welritor.erp.library.ui.components.DataSelect.v2.DataSelectInputBaseFragment;

import java.util.HashMap;

public abstract class  ERPDataSelectInputBaseFragment
        extends DataSelectInputBaseFragment<ERPTokenProtocol, DataSteamLoader> {
    @Override
    protected DataSteamLoader onCreateSteamLoader() {
        return new DataSteamLoader(getActivity(), getCookieKey());
    }

    @Override
    protected ERPTokenProtocol onCreateProtocol(int pageIndex) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("PAGE", pageIndex);
        // The filter is omitted on page 1 and sent as an empty string when it is null or empty.
        if (pageIndex > 1) {
            args.put("PAGEFILTER", TextUtils.isEmpty(pageFilter) ? "" : pageFilter);
        }
        formatRequestArgs(pageIndex, args);
        return ERPTokenProtocol.instance(getCookieKey(), handlerName, queryType, args);
    }
}
