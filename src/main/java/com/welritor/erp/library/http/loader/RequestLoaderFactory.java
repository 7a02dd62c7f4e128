/*
 * Builds the four loader variants for a cookie key. Each one resolves the request URL from the key
 * through HttpUtil, wraps the key in an HttpRequestToken that supplies the user guid, and picks
 * the session-renewal handler with createTimeoutHandler. RequestLoader and RequestPageLoader use
 * the framework loader, the Support variants use the support-library one, and the Page variants
 * also track DataTable paging.
 */
package com.welritor.erp.library.http.loader;

import android.content.Context;
import android.text.TextUtils;

import com.welritor.erp.library.http.HttpRequestToken;
import com.welritor.erp.library.http.HttpUtil;
import com.welritor.erp.library.http.RequestTimeOutAppHandler;
import com.welritor.erp.library.http.RequestTimeOutDefaultHandler;
import com.welritor.erp.library.http.RequestTimeOutServerHandler;
import com.welritor.rcp.http.HttpRequestParams;

public class RequestLoaderFactory {

    /**
     * T is not checked: LoaderHandler casts the raw result to it.
     */
    public static <T> RequestLoader<T> createRequestLoader(Context context,
                                                           String cookieKey,
                                                           HttpRequestParams httpRequestParams) {
        String mRequestUrl = HttpUtil.getRequestUrlFromCookie(cookieKey);
        RequestTimeOutDefaultHandler timeoutHandler = createTimeoutHandler(context, cookieKey);
        return new RequestLoader<>(context,
                mRequestUrl,
                httpRequestParams,
                new HttpRequestToken(context, cookieKey),
                timeoutHandler);
    }

    /**
     * Same wiring as createRequestLoader, but returns a loader built on the support-library
     * AsyncTaskLoader.
     */
    public static <T> RequestSupportLoader<T> createRequestSupportLoader(Context context,
                                                                         String cookieKey,
                                                                         HttpRequestParams httpRequestParams) {
        String mRequestUrl = HttpUtil.getRequestUrlFromCookie(cookieKey);
        RequestTimeOutDefaultHandler timeoutHandler = createTimeoutHandler(context, cookieKey);
        return new RequestSupportLoader<>(context,
                mRequestUrl,
                httpRequestParams,
                new HttpRequestToken(context, cookieKey),
                timeoutHandler);
    }

    /**
     * Returns a raw-typed loader whose successful results are DataTable pages.
     */
    public static RequestPageLoader createRequestPageLoader(Context context,
                                                             String cookieKey,
                                                             HttpRequestParams httpRequestParams) {
        String mRequestUrl = HttpUtil.getRequestUrlFromCookie(cookieKey);
        RequestTimeOutDefaultHandler timeoutHandler = createTimeoutHandler(context, cookieKey);
        return new RequestPageLoader(context,
                mRequestUrl,
                httpRequestParams,
                new HttpRequestToken(context, cookieKey),
                timeoutHandler);
    }

    private static RequestTimeOutDefaultHandler createTimeoutHandler(Context context,
                                                                     String cookieKey) {
        // Only the exact key facade_terminal gets the terminal login. Every other key, null
        // included, gets the app-server login, which needs a FacadesEntity cached for that key.
        if (TextUtils.equals("facade_terminal", cookieKey)) {
            return new RequestTimeOutServerHandler(context, cookieKey);
        } else {
            return new RequestTimeOutAppHandler(context, cookieKey);
        }
    }

    /**
     * Support-library counterpart of createRequestPageLoader.
     */
    public static RequestPageSupportLoader createRequestPageSupportLoader(Context context,
                                                                          String cookieKey,
                                                                          HttpRequestParams httpRequestParams) {
        String mRequestUrl = HttpUtil.getRequestUrlFromCookie(cookieKey);
        RequestTimeOutDefaultHandler timeoutHandler = createTimeoutHandler(context, cookieKey);
        return new RequestPageSupportLoader(context,
                mRequestUrl,
                httpRequestParams,
                new HttpRequestToken(context, cookieKey),
                timeoutHandler);
    }
}
