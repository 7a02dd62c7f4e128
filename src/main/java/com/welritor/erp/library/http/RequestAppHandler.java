/*
 * Pairs each request with a new RequestTimeOutAppHandler for the facade and hands off to
 * RequestHandler.
 */
package com.welritor.erp.library.http;

import android.content.Context;

import com.welritor.rcp.http.CacheOptions;
import com.welritor.rcp.http.HttpRequestParams;
import com.welritor.rcp.http.ResponseListener;

public class RequestAppHandler extends RequestHandler {

    public static RmRequest exec(Context context, String facadeKey, HttpRequestParams requestParams, ResponseListener listener) {
        // Passes null cache options, so the request is not cached.
        return exec(context, facadeKey, requestParams, listener, null);
    }

    public static RmRequest exec(Context context, String facadeKey, HttpRequestParams requestParams, ResponseListener listener, CacheOptions cacheOptions) {
        RequestTimeoutHandler timeoutHandler = new RequestTimeOutAppHandler(context, facadeKey);
        return RequestAppHandler.exec(context, facadeKey, requestParams, timeoutHandler, listener, cacheOptions);
    }
}
