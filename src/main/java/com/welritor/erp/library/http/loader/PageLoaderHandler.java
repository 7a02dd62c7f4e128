/*
 * Adds paging state to LoaderHandler for DataTable results. Each parsed table sets hasNextPage
 * from its HASNEXTPAGE property and currPage from PAGE, and init clears both along with the cache.
 */
package com.welritor.erp.library.http.loader;

import android.content.Context;
import android.text.TextUtils;

import com.welritor.erp.library.http.RequestTimeOutDefaultHandler;
import com.welritor.rcp.DataTable;
import com.welritor.rcp.http.HttpRequestParams;
import com.welritor.rcp.http.RequestToken;

public class PageLoaderHandler extends LoaderHandler<DataTable> {

    private boolean hasNextPage = false;
    private int currPage = 0;

    public PageLoaderHandler(Context context,
                             String mRequestUrl,
                             HttpRequestParams httpRequestParams,
                             RequestToken requestToken,
                             RequestTimeOutDefaultHandler timeoutHandler) {
        super(mRequestUrl, httpRequestParams, requestToken, timeoutHandler);
    }

    @Override
    public void init() {
        hasNextPage = false;
        currPage = 0;
        responseCache = null;
    }

    @Override
    protected DataTable parseResponseResult(Object response) {
        if (response != null) {
            DataTable table = (DataTable) response;
            // Only the exact string 1 means another page exists.
            hasNextPage = TextUtils.equals(table.getExtendedProperty("HASNEXTPAGE"), "1");
            String pageText = table.getExtendedProperty("PAGE");
            // Integer.valueOf throws NumberFormatException on a missing or non-numeric PAGE.
            // onLoadInBackground turns that into an APP error, and hasNextPage has already been
            // updated by then.
            currPage = Integer.valueOf(pageText);
            return table;
        } else {
            // A null result clears hasNextPage but leaves currPage as it was.
            hasNextPage = false;
        }
        return null;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public int getCurrPage() {
        return currPage;
    }

}
