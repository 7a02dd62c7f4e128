/*
 * Runs the re-login step for an expired session in two forms. onRequestTimeout builds an
 * RcpRequest whose outcome is posted to a Handler, and onRequestTimeoutAsync calls RcpClient
 * synchronously and returns the outcome. Both take their login parameters from the subclass's
 * onCreateRequestParams. Both end in one message string: null means the new session token was
 * stored through FacadeManager, and any text is a readable failure.
 */
package com.welritor.erp.library.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welritor.erp.library.utils.MapUtils;
import com.welritor.rcp.RcpClient;
import com.welritor.rcp.http.HttpRequestParams;
import com.welritor.rcp.http.Request;
import com.welritor.rcp.http.RequestError;
import com.welritor.rcp.http.ResponseListener;
import com.welritor.rcp.http.request.RcpRequest;

import java.util.HashMap;

/**
 * 默认的用户Session失效时处理方案
 */
public abstract class RequestTimeOutDefaultHandler extends RequestTimeoutHandler {

    public RequestTimeOutDefaultHandler(Context context, String cookieKey) {
        super(context, cookieKey);
    }

    /**
     * 创建请求项
     */
    public abstract HttpRequestParams onCreateRequestParams();

    /**
     * Returns the request without queueing it, so the caller must add it. Every outcome reaches
     * handler as a message with what 0, and obj is null on success or holds the error text.
     */
    @Override
    public Request onRequestTimeout(String mUrl, final Handler handler) {
        HttpRequestParams httpRequestParams = onCreateRequestParams();
        return new RcpRequest<>(
                mUrl,
                httpRequestParams,
                null,
                new ResponseListener<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        HashMap<String, Object> resultMap = MapUtils.objectToHashMap(response);
                        // checkLoginResult stores the token and also yields the result, so the
                        // stored session is already updated when the handler sees success.
                        Message.obtain(handler, 0, checkLoginResult(resultMap)).sendToTarget();
                    }

                    @Override
                    public void onError(RequestError error) {
                        // Network or server failures never touch the stored session; only the
                        // prefixed text is posted.
                        Message.obtain(handler, 0, toLoginErrorMessage(error.getMessage())).sendToTarget();
                    }
                });
    }

    /**
     * Blocking variant that reuses the client passed in and sends an empty string as the user guid
     * argument. It returns null on success, otherwise the error text.
     */
    public String onRequestTimeoutAsync(RcpClient request) {
        HttpRequestParams httpRequestParams = onCreateRequestParams();
        Object result = request.invoke(
                httpRequestParams.serverName,
                "",
                httpRequestParams.queryType,
                httpRequestParams.params);
        // The outcome is read from the client's hasError and errorMessage fields, which this
        // invoke sets.
        if (request.hasError) {
            return toLoginErrorMessage(request.errorMessage);
        } else {
            HashMap<String, Object> resultMap = MapUtils.objectToHashMap(result);
            return checkLoginResult(resultMap);
        }
    }

    /**
     * Returns null only when updateSessionToken returns non-null. A null map, a null update result
     * or a thrown exception all become error text, and in the exception case the exception message
     * is appended.
     */
    private String checkLoginResult(HashMap<String, Object> resultMap) {
        if (resultMap != null) {
            try {
                String cookieKey = getCookieKey();
                FacadeManager facadeManger = FacadeManager.getInstance();
                return facadeManger.updateSessionToken(cookieKey, resultMap) != null ? null : "应用服务器超时,登录验证异常";
            } catch (Exception ex) {
                return "应用服务器超时,登录验证异常:" + ex.getMessage();
            }
        } else {
            return "应用服务器超时,登录验证异常";
        }
    }

    /**
     * Plain concatenation, so a null message yields the literal text null after the colon.
     */
    private String toLoginErrorMessage(String message) {
        return "应用服务器超时,登录验证异常:" + message;
    }
}
