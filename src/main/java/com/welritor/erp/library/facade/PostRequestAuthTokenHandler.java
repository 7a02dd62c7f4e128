/*
 * Re-authenticates a facade by replaying its stored login through FacadeClient. auth reads the
 * facade record, takes the credential pair from handleToken, builds a login message and sends it.
 * The JSON reply is flattened into a map of string values and stored as the new session token. An
 * empty result message calls restoreRequest on the delegate, and any other message goes to
 * authFail.
 */
package com.welritor.erp.library.facade;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.welritor.android.ApplicationLoader;
import com.welritor.android.network.AuthTokenHandler;
import com.welritor.android.network.BaseClient;
import com.welritor.android.network.FacadeClient;
import com.welritor.android.network.Message;
import com.welritor.android.network.RetryAuthTokenDelegate;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.erp.library.RootApplication;
import com.welritor.erp.library.account.AuthHandler;
import com.welritor.erp.library.db.entity.FacadesEntity;
import com.welritor.erp.library.db.entity.SessionEntity;
import com.welritor.erp.library.http.FacadeManager;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRequestAuthTokenHandler implements AuthTokenHandler {

    private final String facadeName;
    private Context context;

    public PostRequestAuthTokenHandler(Context context, String facadeName) {
        this.context = context;
        this.facadeName = facadeName;
    }

    /**
     * Returns null on success and an error text otherwise. A null map, a null saved session or a
     * thrown exception each give the timeout text, and the exception case appends its message
     * after a colon.
     */
    private String saveSessionToken(String facadeName, HashMap<String, Object> result) {
        if (result == null) {
            return "应用服务器超时,登录验证异常";
        }
        try {
            SessionEntity sessionEntity = FacadeManager.getInstance().updateSessionToken(facadeName, result);
            if (sessionEntity != null) {
                return null;
            }
            return "应用服务器超时,登录验证异常";
        } catch (Exception e) {
            return "应用服务器超时,登录验证异常" + ":" + e.getMessage();
        }
    }

    @Override
    public void auth(RetryAuthTokenDelegate delegate) {
        if (delegate == null) {
            // The delegate is required, because it is the only place success or failure is
            // reported.
            throw new NullPointerException("令牌验证回调不能为空");
        }

        FacadesEntity entity = FacadeManager.getInstance().getFacadesEntity(facadeName);
        if (entity == null) {
            delegate.authFail("登录信息缓存丢失");
            return;
        }

        // The pair's first and second values become the two credential arguments of the login
        // request.
        Pair<String, String> perform = entity.handleToken();
        if (perform == null) {
            delegate.authFail("登录信息缓存丢失");
            return;
        }
        ApplicationLoader loader = RootApplication.loader;
        Message loginMessage = AuthHandler.buildRequestMessage("login",
                AuthHandler.onCreateLoginArgs(ApplicationLoader.applicationContext, perform.first, perform.second), null);
        FacadeClient.requestFacade(context, loginMessage, new BaseClient.Callback() {
            @Override
            public void onResult(Message requestMessage, Message responseMessage) {
                String message;
                // A null response message is the success path; the raw reply is then read from the
                // request's response protocol.
                if (responseMessage == null) {
                    String response = (String) ((ResponseProtocol) requestMessage.protocol).getResponse();
                    message = "服务令牌验证异常";
                    try {
                        JSONObject res = new JSONObject(response);
                        Iterator<String> elements = res.keys();
                        HashMap<String, Object> result = new HashMap<>();
                        while (elements.hasNext()) {
                            String key = elements.next();
                            // Each value is read with getString, so the saved map holds only
                            // strings.
                            result.put(key, res.getString(key));
                        }
                        // An empty JSON object keeps the default error text, and so does a parse
                        // failure caught below.
                        if ((result != null) && (result.size() > 0)) {
                            message = saveSessionToken(facadeName, result);
                        }
                    } catch (JSONException e) {

                    }
                } else {
                    // A non-null response message means the login failed; its msg is embedded in
                    // the reason.
                    message = String.format("服务令牌验证异常,原因:%s", responseMessage.msg);
                }
                // An empty message means the session was saved, so restoreRequest is called; any
                // other text is passed to authFail.
                if (TextUtils.isEmpty(message)) {
                    delegate.restoreRequest();
                } else {
                    delegate.authFail(message);
                }
            }
        }, null);
    }
}
