/*
 * Wraps each load in a callback that, on success, stores the first page's PAGEFILTER and reports
 * whether more pages follow, on failure reports the error message, and then hands the table and
 * error to the caller's delegate in both cases. A page of 1 or less starts a fresh load; higher
 * pages go through loadMoreResult.
 */
package com.welritor.erp.library.ui.components;

import android.content.Context;
import android.text.TextUtils;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.helper.DataSteamLoader;
import com.welritor.erp.library.network.ERPTokenProtocol;
import com.welritor.erp.library.ui.components.DataSelect.v2.DataSteamBaseLoader;

/**
 * Loads data-select pages from the ERP facade, optionally paged: it keeps whether more pages
 * follow (table property HASNEXTPAGE "1") and the PAGEFILTER of the first page, which later page
 * requests send back.
 */
public class DataSelectLoader extends DataSteamLoader {
    private final boolean needPage;
    private String pageFilter;

    public interface Delegate {
        void run(RCPDataTable table, Exception error);
    }

    public DataSelectLoader(Context context, String cookieKey, boolean needPage) {
        super(context, cookieKey);
        this.needPage = needPage;
    }

    public boolean isNeedPage() {
        return needPage;
    }

    public String getPageFilter() {
        // An empty or unset filter comes back as an empty string, never null.
        return TextUtils.isEmpty(pageFilter) ? "" : pageFilter;
    }

    public String getCurrCookieKey() {
        return getCookieKey();
    }

    public void load(ERPTokenProtocol protocol, Delegate delegate) {
        load(1, protocol, delegate);
    }

    public void load(final int page, ERPTokenProtocol protocol, final Delegate delegate) {
        DataSteamBaseLoader.LoaderDelegate loaderDelegate = new DataSteamBaseLoader.LoaderDelegate() {
            @Override
            public void run(RCPDataTable table, Exception error) {
                if (error == null) {
                    // Only the first page sets the filter; a first page with no table clears it.
                    if (page <= 1) {
                        pageFilter = table == null ? null : table.GetExtendedPropertity("PAGEFILTER");
                    }
                    // True only with paging on and HASNEXTPAGE exactly "1"; "0", "true" or a
                    // missing value give false.
                    loadSuccess(needPage && table != null && TextUtils.equals(table.GetExtendedPropertity("HASNEXTPAGE"), "1"));
                } else {
                    loadFail(error.getMessage());
                }
                if (delegate != null) {
                    delegate.run(table, error);
                }
            }
        };
        if (page <= 1) {
            load(protocol, loaderDelegate);
        } else {
            loadMoreResult(protocol, loaderDelegate);
        }
    }
}
