/*
 * Sends POST requests for one facade key. The server URL is resolved once, each request gets a
 * token provider and a timeout handler that logs in again, optional cache settings are applied,
 * and the request goes onto the app-wide queue. The exec overloads all end in the CacheOptions
 * form.
 */
package com.welritor.erp.library.http;

import android.content.Context;
import android.text.TextUtils;

import com.welritor.erp.library.LibraryApplication;
import com.welritor.erp.library.config.ERPServerConfig;
import com.welritor.rcp.http.AuthTokenProvider;
import com.welritor.rcp.http.CacheOptions;
import com.welritor.rcp.http.ErrorType;
import com.welritor.rcp.http.RequestError;
import com.welritor.rcp.http.RequestParams;
import com.welritor.rcp.http.RequestQueueManager;
import com.welritor.rcp.http.ResponseListener;

public class PostRequestHandler {
    private final String facadeKey;
    private final String serverUrl;

    public static PostRequestHandler instance(String facadeKey) {
        return new PostRequestHandler(facadeKey);
    }

    public PostRequestHandler(String facadeKey) {
        this.facadeKey = facadeKey;
        // Resolved once here, so a later change to the server config is not seen by this instance.
        this.serverUrl = resolveServerUrl(facadeKey);
    }

    private PostRequestTimeoutHandler createTimeoutHandler(Context context, String key) {
        if (TextUtils.equals("facade_terminal", key)) {
            return new PostReqTimeOutHandlerForServer(context, key);
        }
        return new PostReqTimeOutHandlerForServer(context, key);
    }

    public RmPostRequest exec(Context context, RequestParams requestParams, ResponseListener<String> listener) {
        return exec(context, requestParams, listener, "");
    }

    /**
     * An empty cacheKey means no cache options, so the request is not cached.
     */
    public RmPostRequest exec(Context context, RequestParams requestParams, ResponseListener listener, String cacheKey) {
        CacheOptions cacheOptions = null;
        if (!TextUtils.isEmpty(cacheKey)) {
            cacheOptions = new CacheOptions(cacheKey);
        }
        return exec(context, requestParams, listener, cacheOptions);
    }

    public RmPostRequest exec(Context context, RequestParams requestParams, ResponseListener listener, CacheOptions cacheOptions) {
        // With no server URL, the listener gets an APP-type error and null is returned without
        // queuing anything.
        if (TextUtils.isEmpty(this.serverUrl)) {
            if (listener != null) {
                listener.onError(new RequestError(ErrorType.APP, "解析请求的服务器地址失败"));
            }
            return null;
        }
        AuthTokenProvider requestToken = HttpRequestToken.newInstance(context, facadeKey);
        PostRequestTimeoutHandler timeoutHandler = createTimeoutHandler(context, facadeKey);

        // Rebuilds the params so that the caller's className is appended to this handler's server
        // URL; the method name and params are reused.
        RequestParams httpRequestParams = createHttpParams(this.serverUrl, requestParams.className, requestParams.methodName, requestParams.params);
        RmPostRequest request = new RmPostRequest(httpRequestParams, listener)
                .withRequestToken(requestToken)
                .withRequestTimeoutHandler(timeoutHandler);
        // forceUpdate is set only when true; the expiry time is applied whenever a cache key is
        // present.
        if (cacheOptions != null && !TextUtils.isEmpty(cacheOptions.cacheKey)) {
            request.setCacheKey(cacheOptions.cacheKey);
            if (cacheOptions.forceUpdate) {
                request.setForceUpdate(cacheOptions.forceUpdate);
            }
            request.setCacheExpireTime(cacheOptions.expireTime, cacheOptions.expireUnit);
        }
        // Queued through the application context, not the caller's context.
        RequestQueueManager.getInstance(LibraryApplication.loader.applicationContext).add(request);
        return request;
    }

    /**
     * The service is a plain join of URL and class name, so the URL must end with its own
     * separator. Example: "base/" and "MobileUserRegister" give "base/MobileUserRegister".
     */
    public final static RequestParams createHttpParams(String url, String className, String methodName, Object params) {
        String service = url + className;
        return new RequestParams(service, methodName, params);
    }

    static String resolveServerUrl(String key) {
        return ERPServerConfig.resolve("http://terminal-server.example:92/Terminals/");
    }
}
