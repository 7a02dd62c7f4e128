/*
 * Connects the input variant of the data-select fragment to the API request path, with a
 * DataStreamLoaderForApi keyed by the fragment's cookie key. Each page's builder receives PAGE,
 * receives PAGEFILTER after page 1, and then takes whatever formatRequestArgs adds. In the input
 * base class that is INPUTINFO, any extra bundle arguments and, on later pages, SELECTFLAG.
 */
package com.welritor.erp.library.ui.components.DataSelect.v2.Api;

import android.text.TextUtils;

import com.welritor.erp.library.network.erpapi.ERPApiSimpleRequest;
import com.welritor.erp.library.ui.components.DataSelect.v2.DataSelectInputBaseFragment;

import java.util.HashMap;
import java.util.Map;

public abstract class ERPDataSelectInputBaseFragmentForApi extends DataSelectInputBaseFragment<ERPApiSimpleRequest.Builder, DataStreamLoaderForApi> {
    @Override
    protected DataStreamLoaderForApi onCreateSteamLoader() {
        return new DataStreamLoaderForApi(getActivity(), getCookieKey());
    }

    @Override
    protected ERPApiSimpleRequest.Builder onCreateProtocol(int pageIndex) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("PAGE", pageIndex);
        // A null or empty filter is sent as an empty string, and page 1 sends none.
        if (pageIndex > 1) {
            args.put("PAGEFILTER", TextUtils.isEmpty(pageFilter) ? "" : pageFilter);
        }
        formatRequestArgs(pageIndex, args);
        ERPApiSimpleRequest.Builder builder = new ERPApiSimpleRequest.Builder(getCookieKey())
                .withHandlerName(handlerName)
                .withQueryType(queryType);
        // Entries are copied only after formatRequestArgs, so the input and selection arguments
        // are included.
        for (Map.Entry<String, Object> entry : args.entrySet()) {
            builder.withObjArg(entry.getKey(), entry.getValue());
        }
        return builder;
    }
}
