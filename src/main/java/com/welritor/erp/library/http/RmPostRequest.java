/*
 * Defines a POST-style request whose parameters carry UserGuid, QueryType and JSON-encoded Params,
 * and whose response is either plain text or an error read from the Content-Type header. A server
 * error of UNLOGIN becomes a login-expired ServerError. deliverError then queues the re-login
 * request built by the attached PostRequestTimeoutHandler. Its Handler either queues a fresh copy
 * of this request with the same listener and token, or reports the login failure to the original
 * listener.
 */
package com.welritor.erp.library.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welritor.android.ApplicationLoader;
import com.welritor.erp.library.LibraryApplication;
import com.welritor.rcp.RcpClient;
import com.welritor.rcp.http.DefaultRetryPolicy;
import com.welritor.rcp.http.ErrorType;
import com.welritor.rcp.http.HttpRequestParams;
import com.welritor.rcp.http.NetworkResponse;
import com.welritor.rcp.http.Request;
import com.welritor.rcp.http.RequestError;
import com.welritor.rcp.http.RequestLog;
import com.welritor.rcp.http.RequestQueue;
import com.welritor.rcp.http.RequestToken;
import com.welritor.rcp.http.Response;
import com.welritor.rcp.http.ResponseListener;
import com.welritor.rcp.http.ServerError;
import com.welritor.rcp.util.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class RmPostRequest extends Request<String> {

    private final HttpRequestParams httpRequestParams;
    private RequestToken requestToken;
    private String cacheKey;

    private PostRequestTimeoutHandler requestTimeoutHandler;

    public RmPostRequest(HttpRequestParams httpRequestParams,
                         ResponseListener<String> listener) {
        // httpRequestParams must be non-null, since its serverName is read before the field is
        // set.
        super(1, httpRequestParams.serverName, listener);
        this.httpRequestParams = httpRequestParams;
        // Same retry policy values as RmRequest.
        setRetryPolicy(new DefaultRetryPolicy(5000, 3, 1.0F));
    }

    /**
     * Optional; without a token, getParams sends an empty UserGuid.
     */
    public RmPostRequest withRequestToken(RequestToken requestToken) {
        this.requestToken = requestToken;
        return this;
    }

    /**
     * Without this handler, a login-expired error goes straight to the listener instead of
     * starting a re-login.
     */
    public RmPostRequest withRequestTimeoutHandler(PostRequestTimeoutHandler requestTimeoutHandler) {
        this.requestTimeoutHandler = requestTimeoutHandler;
        return this;
    }

    @Override
    public String getCacheKey() {
        if (TextUtils.isEmpty(cacheKey)) {
            return getUrl();
        }
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        String userGuid = requestToken != null ? requestToken.getAuthToken() : null;
        params.put("UserGuid", TextUtils.isEmpty(userGuid) ? "" : userGuid);
        params.put("QueryType", httpRequestParams.queryType);
        params.put("Params", JsonUtils.toJson(httpRequestParams.params));
        return params;
    }

    //重新验证登录回来之后,重新执行查询
    @Override
    public void deliverError(RequestError error) {

        // Only a login-expired error with a timeout handler starts a re-login. The listener then
        // hears nothing here and is served later by the retried copy or by deliverErrorDirect.
        if (error.loginExpired) {
            if (requestTimeoutHandler != null) {
                ApplicationLoader loader = LibraryApplication.loader;
                RequestQueue requestQueue = RequestQueue.getInstance(ApplicationLoader.applicationContext);
                requestQueue.add(createReloginRetryHandler());
            } else {
                super.deliverError(error);
            }
        } else {
            super.deliverError(error);
        }
        // Runs for every error, including one that started a re-login.
        RequestLog.error(error, "Unhandled exception %s", error.toString());
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse networkResponse) {
        String contentType = networkResponse.headers.get("Content-Type");
        // The error marker is carried in Content-Type, so whenever error=1; is present the body is
        // ignored.
        if (!TextUtils.isEmpty(contentType) && contentType.indexOf("error=1;") >= 0) {
            try {
                String errorMessage = RcpClient.parseErrorInfo(0, contentType);
                // Only this exact, case-sensitive text is treated as an expired session; any other
                // message becomes an ordinary ServerError.
                if (TextUtils.equals("UNLOGIN", errorMessage)) {
                    //超时重新请求登录
                    return Response.error(new ServerError(true));
                } else {
                    return Response.error(new ServerError(errorMessage));
                }
            } catch (Exception ex) {
                // A header that cannot be parsed is reported as an APP error instead of throwing
                // out of the parser.
                String errorMessage = "无法解析应用服务器异常信息:" + ex.getMessage();
                return Response.error(new RequestError(ErrorType.APP, errorMessage));
            }
        } else {
            String parsed;
            try {
                parsed = new String(networkResponse.data, networkResponse.charset);
            } catch (UnsupportedEncodingException e) {
                // Falls back to the platform default charset when the declared one is unsupported.
                parsed = new String(networkResponse.data);
            }
            // A body of only whitespace becomes an empty string; other bodies are kept untrimmed.
            parsed = TextUtils.isEmpty(parsed.trim()) ? "" : parsed;
            return Response.success(parsed, networkResponse);
        }
    }

    /**
     * Skips this class's deliverError override, so a failed re-login does not start another
     * re-login and is not logged again.
     */
    private void deliverErrorDirect(RequestError error) {
        super.deliverError(error);
    }

    private Request createReloginRetryHandler() {
        // new Handler() binds to the Looper of the thread running deliverError, so that thread
        // must have one.
        return requestTimeoutHandler.onRequestTimeout(getUrl(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Null or empty obj means the re-login succeeded.
                String confirmErrorString = msg.obj == null ? null : msg.obj.toString();
                if (TextUtils.isEmpty(confirmErrorString)) {
                    //重新查询
                    ApplicationLoader loader = LibraryApplication.loader;
                    RequestQueue requestQueue = RequestQueue.getInstance(ApplicationLoader.applicationContext);
                    // The copy carries params, token and listener but no timeout handler or cache
                    // key, so a second expiry is delivered to the listener instead of being
                    // retried again.
                    requestQueue.add(new RmPostRequest(httpRequestParams,
                            getListener()).withRequestToken(requestToken));
                } else {
                    //重新验证登录失败
                    RmPostRequest.this.deliverErrorDirect(
                            new RequestError(ErrorType.NETWORK, "超时重新登录异常:" + confirmErrorString));
                }
            }
        });
    }

}
