/*
 * Signs users in to a named facade whose entity is held by FacadeManager, and clears stored
 * sessions on sign-out or account change. The name-based login looks up the cached entity, sends
 * the "login" action with its db number and optional CLOUDAPPCODE attribute, and on a non-empty
 * reply stores the credentials, then the session token, before reporting success. loginWithCache
 * reads the stored user code and password back from the entity and takes the same path. Outcomes
 * reach the LoginCallback as onSuccess, onFailure for a rejected login, or onError for cache and
 * transport problems.
 */
package com.welritor.erp.library.account;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.android.www.erp.ERPProtocol;
import com.welritor.erp.library.db.entity.FacadesEntity;
import com.welritor.erp.library.facade.FacadeConfig;
import com.welritor.erp.library.http.FacadeManager;
import com.welritor.erp.library.network.erpapi.CloudFacadesManager;
import com.welritor.erp.library.ui.UIUtils;

import java.util.HashMap;

public class AccountController {

    /**
     * The callback must be non-null here, since both cache-miss branches call it without the null
     * check the five-argument login makes.
     */
    public static void loginWithCache(Context context, final String facadeName, final LoginCallback callback) {
        FacadeManager facadeManager = FacadeManager.getInstance();
        FacadesEntity entity = facadeManager.getFacadesEntity(facadeName);
        if (entity == null) {
            callback.onError(facadeName, "登录信息缓存丢失");
            return;
        }
        // handleToken yields the stored (user code, password) pair, first then second; a null pair
        // means nothing was cached and ends the attempt with an error.
        Pair<String, String> usernamePassword = entity.handleToken();
        if (usernamePassword == null) {
            callback.onError(facadeName, "登录信息缓存丢失");
            return;
        }
        login(context, facadeName, usernamePassword.first, usernamePassword.second, callback);
    }

    /**
     * Builds the argument map for the "login" action; ClientType is always "Android" and APPCODE
     * may be null when the caller has none.
     */
    public static void login(Context context, String url, String dbNumber, String userCode, String pwd, String appCode, ERPDelegate<HashMap<String, Object>> delegate) {
        HashMap<String, Object> _args = new HashMap<>();
        _args.put("dbNumber", dbNumber);
        _args.put("userCode", userCode);
        _args.put("pwd", pwd);
        _args.put("ClientType", "Android");
        _args.put("APPCODE", appCode);
        ERPProtocol protocol = new ERPProtocol(url, "login", "login", _args);
        XConnectionManager.getInstance().sendRequest(protocol, context, delegate);
    }

    public static void login(Context context, final String facadeName, final String userCode, final String pwd, final LoginCallback callback) {
        FacadeManager facadeManager = FacadeManager.getInstance();
        FacadesEntity facadesEntity = facadeManager.getFacadesEntity(facadeName);
        if (facadesEntity == null) {
            if (callback != null) {
                callback.onError(facadeName, "获取服务器配置缓存异常");
            }
            return;
        }
        // The request URL comes from FacadeConfig, while the db number and app code come from the
        // cached entity.
        String url = FacadeConfig.getUrl(facadeName);
        // APPCODE is sent only when the entity has a CLOUDAPPCODE attribute; otherwise null goes
        // into the argument map.
        login(context, url, facadesEntity.getDbNumber(), userCode, pwd, facadesEntity.hasAttribute("CLOUDAPPCODE") ? facadesEntity.getAttribute("CLOUDAPPCODE") : null, new ERPDelegate<HashMap<String, Object>>() {

            @Override
            public void run(HashMap<String, Object> res, Exception err) {
                if (err == null) {
                    // A null or empty reply counts as rejected credentials and goes to onFailure
                    // rather than onError.
                    if (res != null && res.size() > 0) {
                        try {
                            // Credentials are saved before the session token, and the token update
                            // runs only if that save succeeded; a null result from
                            // updateSessionToken counts as a failed update.
                            boolean isSaved = FacadeManager.getInstance().setFacadeEntityToken(facadeName, userCode, pwd);
                            if (isSaved) {
                                isSaved = FacadeManager.getInstance().updateSessionToken(facadeName, res) != null;
                                if (!isSaved) {
                                    if (callback != null) {
                                        callback.onError(facadeName, "账户缓存更新失败");
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onSuccess(facadeName);
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(facadeName, "账户缓存更新失败");
                                }
                            }
                        } catch (Exception e) {
                            // An exception from either save is reported through onError with its
                            // message.
                            if (callback != null) {
                                callback.onError(facadeName, e.getMessage());
                            }
                            return;
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(facadeName, "登录失败,用户名或密码错误");
                        }
                    }
                } else {
                    // A transport or server error arrives as err and is reported through onError
                    // with its message appended.
                    if (callback != null) {
                        callback.onError(facadeName, "登录失败:" + err.getMessage());
                    }
                }
            }
        });

    }

    public static void changeAccount(Activity activity, String facade) {
        removeCookieForAppSignOut(activity);
        UIUtils.startFirstActivityClearAll(activity, facade);
    }

    /**
     * Clears sessions for the "facade_terminal" facade and every cloud session; removeWasteCookie
     * below also clears "facade_app".
     */
    public static void removeCookieForAppSignOut(Context activity) {
        FacadeManager.getInstance().clearAllSession("facade_terminal");
        CloudFacadesManager.getInstance().clearAllSession();
    }

    public static void removeWasteCookie(Context activity) {
        FacadeManager.getInstance().clearAllSession("facade_terminal", "facade_app");
        CloudFacadesManager.getInstance().clearAllSession();
    }

}
