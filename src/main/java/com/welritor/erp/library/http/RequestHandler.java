/*
 * Queues facade requests. The URL comes from the facade's stored address through HttpUtil, and
 * each request gets a token provider, the caller's timeout handler, optional cache settings, and a
 * place on the app-wide queue.
 */
package com.welritor.erp.library.http;

import android.content.Context;
import android.text.TextUtils;

import com.welritor.erp.library.LibraryApplication;
import com.welritor.rcp.http.AuthTokenProvider;
import com.welritor.rcp.http.CacheOptions;
import com.welritor.rcp.http.ErrorType;
import com.welritor.rcp.http.RequestError;
import com.welritor.rcp.http.HttpRequestParams;
import com.welritor.rcp.http.RequestQueueManager;
import com.welritor.rcp.http.ResponseListener;

public class RequestHandler {

    /**
     * An empty cacheKey leads to no cache options.
     */
    public static RmRequest exec(Context context, String facadeKey, HttpRequestParams requestParams, RequestTimeoutHandler timeoutHandler, ResponseListener listener, String cacheKey) {
        CacheOptions cacheOptions = null;
        if (!TextUtils.isEmpty(cacheKey)) {
            cacheOptions = new CacheOptions(cacheKey);
        }
        return exec(context, facadeKey, requestParams, timeoutHandler, listener, cacheOptions);
    }

    public static RmRequest exec(Context context, String facadeKey, HttpRequestParams requestParams, RequestTimeoutHandler timeoutHandler, ResponseListener listener, CacheOptions cacheOptions) {
        // Read from FacadeManager on every call, so a facade URL changed between requests is used
        // at once.
        String url = HttpUtil.getRequestUrlFromCookie(facadeKey);
        // With no URL, the listener gets an APP-type error and null is returned without queuing
        // anything.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onError(new RequestError(ErrorType.APP, "解析服务器地址失败"));
            }
            return null;
        }
        AuthTokenProvider requestToken = HttpRequestToken.newInstance(context, facadeKey);
        RmRequest request = new RmRequest(url, requestParams, requestToken, timeoutHandler, listener);
        // forceUpdate is set only when true; the expiry time is applied whenever a cache key is
        // present.
        if (cacheOptions != null && !TextUtils.isEmpty(cacheOptions.cacheKey)) {
            request.setCacheKey(cacheOptions.cacheKey);
            if (cacheOptions.forceUpdate) {
                request.setForceUpdate(cacheOptions.forceUpdate);
            }
            request.setCacheExpireTime(cacheOptions.expireTime, cacheOptions.expireUnit);
        }
        RequestQueueManager.getInstance(LibraryApplication.loader.applicationContext).add(request);
        return request;
    }


}
