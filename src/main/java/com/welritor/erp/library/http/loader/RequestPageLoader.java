/*
 * Framework-loader variant whose handler is a PageLoaderHandler, so results are DataTable pages
 * and their paging flags can be read back. setHttpRequestParams changes the query only for later
 * loads; the cached page stays until refresh or reset.
 */
package com.welritor.erp.library.http.loader;

import android.content.Context;

import com.welritor.erp.library.http.RequestTimeOutDefaultHandler;
import com.welritor.rcp.http.HttpRequestParams;
import com.welritor.rcp.http.RequestToken;

public class RequestPageLoader extends RequestLoader {

    public RequestPageLoader(Context context,
                             String mRequestUrl,
                             HttpRequestParams httpRequestParams,
                             RequestToken requestToken,
                             RequestTimeOutDefaultHandler timeoutHandler) {
        super(context, mRequestUrl, httpRequestParams, requestToken, timeoutHandler);
    }

    @Override
    protected PageLoaderHandler onCreateLoaderHandler(String mRequestUrl,
                                                      HttpRequestParams httpRequestParams,
                                                      RequestToken requestToken,
                                                      RequestTimeOutDefaultHandler timeoutHandler) {
        return new PageLoaderHandler(getContext(),
                mRequestUrl,
                httpRequestParams,
                requestToken,
                timeoutHandler);
    }

    public void setHttpRequestParams(HttpRequestParams httpRequestParams) {
        // Does not reload; call refresh to fetch with the new params.
        getRequestLoaderMiddleware().setHttpRequestParams(httpRequestParams);
    }

    public boolean isHasNextPage() {
        // The cast holds because onCreateLoaderHandler here always returns a PageLoaderHandler.
        return ((PageLoaderHandler) getRequestLoaderMiddleware()).isHasNextPage();
    }

    public int getCurrPage() {
        // Reflects the PAGE value of the last parsed table, or 0 before any page.
        return ((PageLoaderHandler) getRequestLoaderMiddleware()).getCurrPage();
    }

}
