/*
 * Extends RcpRequest so a login-expired error leads to one re-login and one retry. deliverError
 * queues the Request that the RequestTimeoutHandler builds for this URL. That request's Handler
 * then either queues a copy of the original request without a timeout handler, or reports the
 * login failure to the original listener. Other errors, or a missing handler, go to the listener
 * as usual.
 */
package com.welritor.erp.library.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welritor.android.ApplicationLoader;
import com.welritor.erp.library.LibraryApplication;
import com.welritor.rcp.http.DefaultRetryPolicy;
import com.welritor.rcp.http.ErrorType;
import com.welritor.rcp.http.HttpRequestParams;
import com.welritor.rcp.http.Request;
import com.welritor.rcp.http.RequestError;
import com.welritor.rcp.http.RequestLog;
import com.welritor.rcp.http.RequestQueue;
import com.welritor.rcp.http.RequestToken;
import com.welritor.rcp.http.ResponseListener;
import com.welritor.rcp.http.request.RcpRequest;

public class RmRequest<T> extends RcpRequest<T> {

    private final RequestTimeoutHandler requestTimeoutHandler;

    public RmRequest(String mUrl,
                     HttpRequestParams httpRequestParams,
                     RequestToken requestToken,
                     RequestTimeoutHandler requestTimeoutHandler,
                     ResponseListener<T> mmResponseListener) {
        super(mUrl, httpRequestParams, requestToken, mmResponseListener);
        this.requestTimeoutHandler = requestTimeoutHandler;
        setRetryPolicy(new DefaultRetryPolicy(5000, 3, 1.0F));
    }

    //重新验证登录回来之后,重新执行查询
    @Override
    public void deliverError(RequestError error) {
        // Needs both the expired flag and a handler. The retried copy passes null here, so a
        // second expiry reaches the listener.
        if (error.loginExpired && requestTimeoutHandler != null) {
            ApplicationLoader loader = LibraryApplication.loader;
            RequestQueue requestQueue = RequestQueue.getInstance(ApplicationLoader.applicationContext);
            requestQueue.add(createReloginRetryHandler());
        } else {
            super.deliverError(error);
        }
        // Logs every error, whether it was delivered or turned into a re-login.
        RequestLog.error(error, "Unhandled exception %s", error.toString());
    }

    /**
     * Calls the base delivery directly, so a login failure is neither retried nor logged by the
     * override.
     */
    private void deliverErrorDirect(RequestError error) {
        super.deliverError(error);
    }

    private Request createReloginRetryHandler() {
        // The Handler binds to the calling thread's Looper, so deliverError must run on a thread
        // that has one.
        return requestTimeoutHandler.onRequestTimeout(getUrl(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String confirmErrorString = msg.obj == null ? null : msg.obj.toString();
                if (TextUtils.isEmpty(confirmErrorString)) {
                    //重新查询
                    HttpRequestParams httpRequestParams = getHttpRequestParams();
                    RequestToken requestToken = getRequestToken();
                    ApplicationLoader loader = LibraryApplication.loader;
                    RequestQueue requestQueue = RequestQueue.getInstance(ApplicationLoader.applicationContext);
                    requestQueue.add(new RmRequest<>(
                            getUrl(),
                            httpRequestParams,
                            requestToken,
                            null,
                            getListener()));
                } else {
                    //重新验证登录失败
                    deliverErrorDirect(new RequestError(ErrorType.NETWORK, "超时重新登录异常:" + confirmErrorString));
                }
            }
        });
    }
}
