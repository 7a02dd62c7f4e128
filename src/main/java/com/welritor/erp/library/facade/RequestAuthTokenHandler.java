/*
 * Renews a facade token by logging in again through AccountController, using the URL from
 * FacadeConfig. The login sends the stored database number, the credential pair and an optional
 * CLOUDAPPCODE attribute. A non-empty login result map is saved as the new session token. Success
 * calls restoreRequest on the delegate, and every failure calls authFail and also posts
 * onERPTokenExpired with the facade name through LibraryNotificationCenter.
 */
package com.welritor.erp.library.facade;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.welritor.android.network.AuthTokenHandler;
import com.welritor.android.network.RetryAuthTokenDelegate;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.erp.library.account.AccountController;
import com.welritor.erp.library.base.LibraryNotificationCenter;
import com.welritor.erp.library.db.entity.FacadesEntity;
import com.welritor.erp.library.db.entity.SessionEntity;
import com.welritor.erp.library.http.FacadeManager;

import java.util.HashMap;

public class RequestAuthTokenHandler implements AuthTokenHandler {

    private final String facadeName;
    private Context context;

    public RequestAuthTokenHandler(Context context, String facadeName) {
        this.context = context;
        this.facadeName = facadeName;
    }

    /**
     * Null means the session was saved; otherwise the result is an error text, with any exception
     * message appended after a colon.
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
            throw new NullPointerException("令牌验证回调不能为空");
        }

        FacadesEntity entity = FacadeManager.getInstance().getFacadesEntity(facadeName);
        if (entity == null) {
            delegate.authFail("登录信息缓存丢失");
            // Listeners learn that this facade's token expired, in addition to the delegate
            // failure.
            LibraryNotificationCenter.getInstance().postNotificationName(LibraryNotificationCenter.onERPTokenExpired, facadeName);
            return;
        }
        String dbNumber = entity.getDbNumber();
        Pair<String, String> perform = entity.handleToken();
        if (perform == null) {
            delegate.authFail("登录信息缓存丢失");
            LibraryNotificationCenter.getInstance().postNotificationName(LibraryNotificationCenter.onERPTokenExpired, facadeName);
            return;
        }
        // The attribute is passed only when the facade record has it; otherwise login gets null.
        String cloudAppCode = null;
        if (entity.hasAttribute("CLOUDAPPCODE")) {
            cloudAppCode = entity.getAttribute("CLOUDAPPCODE");
        }
        // The facade record exists here, so this is its base URL plus /Request.axd, or the base
        // unchanged when it is empty.
        String url = FacadeConfig.getUrl(facadeName);
        AccountController.login(context, url, dbNumber, perform.first, perform.second, cloudAppCode, new ERPDelegate() {
            @Override
            public void run(Object result, Exception e) {
                // The login result is taken as a map of field names to values, which is what gets
                // saved as the session.
                handleLoginResult((HashMap<String, Object>) result, e);
            }

            public void handleLoginResult(HashMap<String, Object> result, Exception e) {
                String message;
                if (e == null) {
                    // A null or empty map counts as a failure with its own error text.
                    if ((result != null) && (result.size() > 0)) {
                        message = saveSessionToken(facadeName, result);
                    } else {
                        message = "服务令牌验证异常1";
                    }
                } else {
                    // Login exceptions are reported with their message as the reason.
                    message = String.format("服务令牌验证异常,原因:%s", e.getMessage());
                }
                if (TextUtils.isEmpty(message)) {
                    delegate.restoreRequest();
                } else {
                    delegate.authFail(message);
                    LibraryNotificationCenter.getInstance().postNotificationName(LibraryNotificationCenter.onERPTokenExpired, facadeName);
                }
            }
        });
    }
}
