/*
 * Sends requests to the terminal server. Both exec overloads pass the fixed cookie key from
 * getTerminalCookieKey to the inherited exec, along with a RequestTimeOutServerHandler bound to
 * that same key, so an expired session is renewed through the terminal login.
 */
package com.welritor.erp.library.http;

import android.content.Context;

import com.welritor.rcp.http.HttpRequestParams;
import com.welritor.rcp.http.ResponseListener;

public class RequestServerHandler extends RequestHandler {

    /**
     * Delegates with a null cache key.
     */
    public static RmRequest exec(Context context, HttpRequestParams httpRequestParams, ResponseListener listener) {
        return exec(context, httpRequestParams, listener, null);
    }

    public static RmRequest exec(Context context, HttpRequestParams httpRequestParams, ResponseListener listener, String cacheKey) {
        String cookieKey = getTerminalCookieKey();
        return exec(context,
                cookieKey,
                httpRequestParams,
                new RequestTimeOutServerHandler(context, cookieKey),
                listener,
                cacheKey);
    }

    /**
     * Must match the key that RequestLoaderFactory.createTimeoutHandler compares against, so both
     * paths use the terminal login.
     */
    private static String getTerminalCookieKey() {
        return "facade_terminal";
    }

}
