/*
 * On a request timeout, builds a re-login POST from the params the subclass supplies. A JSON reply
 * is parsed into a map and stored as the facade's session through
 * FacadeManager.updateSessionToken. The given Handler then receives a message with what 0, whose
 * obj is null on success and error text otherwise.
 */
package com.welritor.erp.library.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.welritor.erp.library.db.entity.SessionEntity;
import com.welritor.rcp.http.Request;
import com.welritor.rcp.http.RequestError;
import com.welritor.rcp.http.RequestParams;
import com.welritor.rcp.http.ResponseListener;
import com.welritor.rcp.util.JsonUtils;

import java.util.HashMap;

public abstract class PostRequestTimeoutHandler extends RequestTimeoutHandler {

    public PostRequestTimeoutHandler(Context context, String facadeKey) {
        super(context, facadeKey);
    }

    @Override
    public Request onRequestTimeout(String facadeKey, final Handler handler) {
        RequestParams httpRequestParams = onCreateRequestParams();
        return new RmPostRequest(httpRequestParams, new ResponseListener<String>() {
            @Override
            public void onSuccess(String response) {
                parseResponse(response);
            }

            @Override
            public void onError(RequestError error) {
                String errorMessageFormat = buildTimeoutMessage(error.getMessage());
                // The error text carries the request error's message after the fixed prefix.
                Message.obtain(handler, 0, errorMessageFormat).sendToTarget();
            }

            void parseResponse(String response) {
                TypeToken<HashMap<String, Object>> token = new TypeToken<HashMap<String, Object>>() {
                };
                HashMap<String, Object> loginResult = JsonUtils.fromJson(response, token);
                String errorText = handleLoginResponse(loginResult);
                // A null errorText means the session was stored.
                Message.obtain(handler, 0, errorText).sendToTarget();
            }
        });
    }


    /**
     * A null map or a null session gives the fixed error text. An exception from the update gives
     * the prefixed text with the exception message.
     */
    private String handleLoginResponse(HashMap<String, Object> loginResult) {
        if (loginResult != null) {
            try {
                String facadeKey = getCookieKey();
                SessionEntity sessionEntity = FacadeManager.getInstance().updateSessionToken(facadeKey, loginResult);
                if (sessionEntity != null) {
                    return null;
                } else {
                    return "应用服务器超时,登录验证异常";
                }
            } catch (Exception e) {
                return buildTimeoutMessage(e.getMessage());
            }
        } else {
            return "应用服务器超时,登录验证异常";
        }
    }

    private String buildTimeoutMessage(String message) {
        return "应用服务器超时,登录验证异常:" + message;
    }

    /**
     * Subclasses supply the login call sent on timeout.
     */
    public abstract RequestParams onCreateRequestParams();

}
