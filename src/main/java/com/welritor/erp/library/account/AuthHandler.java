/*
 * Signs the terminal user in against the auth server whose address is stored in the
 * "facade_terminal" facade entity, and keeps the system auth account and the facade caches in step
 * with that. login clears the old sessions, posts a "login" action to AuthHandler.aspx with the
 * device id and package, and on a non-empty JSON reply saves the auth account, then the facade
 * credentials, then the session token, reporting to the callback at the first failure. Sign-out
 * and terminal changes all go through removeCookieForAuthSignOut, which clears the terminal facade
 * data and every cloud session. syncAuthServerConfig rewrites the stored facade URL when the
 * terminal configuration names a different one.
 */
package com.welritor.erp.library.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.welritor.android.ApplicationLoader;
import com.welritor.android.network.AuthTokenHandler;
import com.welritor.android.network.BaseClient;
import com.welritor.android.network.FacadeClient;
import com.welritor.android.network.Message;
import com.welritor.android.network.parser.IParser;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.erp.library.RootApplication;
import com.welritor.erp.library.config.ERPServerConfig;
import com.welritor.erp.library.db.DBInterface;
import com.welritor.erp.library.db.entity.FacadesEntity;
import com.welritor.erp.library.facade.FacadeToken;
import com.welritor.erp.library.facade.PostFacadeProtocol;
import com.welritor.erp.library.facade.PostRequestAuthTokenHandler;
import com.welritor.erp.library.http.FacadeManager;
import com.welritor.erp.library.model.Terminal;
import com.welritor.erp.library.network.erpapi.CloudFacadesManager;
import com.welritor.erp.library.utils.AppInfoUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthHandler {

    /**
     * Resolved once, when the class loads.
     */
    public static final String SERVER_URL = ERPServerConfig.resolve("http://auth.example:92/Terminals/");

    /**
     * Key shared by FacadeManager, FacadeToken and CloudFacadesManager calls here to address the
     * terminal facade's entity, session and token.
     */
    public static final String COOKIEKEY = "facade_terminal";
    /**
     * Appears in the callback message as "[100]" when the system account cannot be saved after a
     * successful login.
     */
    public static final int ERROR_CODE_ADD_ACCOUNT = 100;

    /**
     * 是否是游客登录
     */
    private boolean guest = false;

    private Context context;

    private final String userCode;
    private final String password;

    public AuthHandler(Context context, String userCode, String password) {
        this.context = context;
        this.userCode = userCode;
        this.password = password;
    }

    public AuthHandler withGuest(boolean guest) {
        this.guest = guest;
        return this;
    }

    /**
     * Returns null when the terminal facade or its URL is missing. The token comes from a
     * listener, so FacadeToken's value is read when the protocol asks for it, not when the message
     * is built.
     */
    public static Message buildRequestMessage(String actionName, Object param, IParser parse) {
        FacadeManager facadeManager = FacadeManager.getInstance();
        FacadesEntity facadesEntity = facadeManager.getFacadesEntity(COOKIEKEY);
        String serverUrl = facadesEntity == null ? null : facadesEntity.getUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            return null;
        }
        PostFacadeProtocol protocol = new PostFacadeProtocol(serverUrl, "AuthHandler.aspx", actionName, param);
        protocol.withToken(new PostFacadeProtocol.TokenListener() {
            @Override
            public String createToken() {
                return FacadeToken.getInstance().getAuthToken(COOKIEKEY);
            }
        });
        Message.MessageBuilder builder = new Message.MessageBuilder();
        builder.withProtocol(protocol);
        // With a null parser, the builder keeps its own default.
        if (parse != null) {
            builder.withParser(parse);
        }
        return builder.build();
    }

    public static AuthTokenHandler buildRequestAuthTokenHandler(Context context) {
        return new PostRequestAuthTokenHandler(context, COOKIEKEY);
    }

    public static void login(String userCode, String password, final LoginCallback callback, final boolean isGuest) {
        // Sessions are cleared before the server address is checked, so even an attempt that stops
        // for a missing URL leaves the terminal and cloud sessions signed out.
        FacadeManager.getInstance().removeSession(COOKIEKEY);
        CloudFacadesManager.getInstance().clearAllSession();

        FacadeManager facadeManager = FacadeManager.getInstance();
        FacadesEntity facade = facadeManager.getFacadesEntity(COOKIEKEY);
        String serverUrl = facade == null ? null : facade.getUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            if (callback != null) {
                callback.onError(COOKIEKEY, "授权服务器地址获取异常");
            }
            return;
        }
        final String facadeId = COOKIEKEY;

        Message message = buildRequestMessage("login", onCreateLoginArgs(ApplicationLoader.applicationContext, userCode, password), null);
        FacadeClient.requestFacade(ApplicationLoader.applicationContext, message, new BaseClient.Callback() {

            @Override
            public void onResult(Message sourceMessage, Message errorMessage) {
                if (errorMessage == null) {
                    ResponseProtocol responseProtocol = (ResponseProtocol) sourceMessage.protocol;
                    String responseJson = (String) responseProtocol.getResponse();

                    try {
                        // Every value is read as a string. A reply that is not a JSON object lands
                        // in the JSONException branch and is treated as wrong credentials.
                        JSONObject obj = new JSONObject(responseJson);
                        Iterator<String> iterator = obj.keys();
                        HashMap<String, Object> res = new HashMap<>();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            res.put(key, obj.getString(key));
                        }
                        // An empty object such as {} is also reported as wrong user name or
                        // password.
                        if (res.size() > 0) {
                            // The system account is saved first; if that fails, the facade
                            // credentials and token are never written.
                            boolean isSaved = saveAuthAccount(userCode, password, isGuest);
                            if (isSaved) {
                                isSaved = false;
                                // Token update runs only if the credentials were stored; an
                                // exception from either step is reported through onFailure and
                                // ends the handling.
                                try {
                                    isSaved = FacadeManager.getInstance().setFacadeEntityToken(facadeId, userCode, password);
                                    if (isSaved) {
                                        isSaved = FacadeManager.getInstance().updateSessionToken(facadeId, res) != null;
                                    }
                                } catch (Exception e) {
                                    if (callback != null) {
                                        callback.onFailure(facadeId, e.getMessage());
                                    }
                                    return;
                                }

                                // Login succeeded, but a failed token update is still reported as
                                // onFailure, so onSuccess means every save went through.
                                if (!isSaved) {
                                    if (callback != null) {
                                        callback.onFailure(facadeId, "登录成功,处理登录信息异常");
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onSuccess(facadeId);
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(facadeId, String.format("登录账号异常[%d]", ERROR_CODE_ADD_ACCOUNT));
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(facadeId, "登录失败,用户名或密码错误");
                            }
                        }
                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.onFailure(facadeId, "登录失败,用户名或密码错误");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(facadeId, errorMessage.msg);
                    }
                }
            }
        }, null);

    }

    /**
     * Three cases: no auth account creates one; an account under another name is removed and
     * replaced; an account with the same name only has its password re-encrypted and stored.
     * Example: with auth account "alice" stored, login as "bob" removes "alice" and builds "bob".
     */
    static boolean saveAuthAccount(String userCode, String password, boolean isGuest) {
        Account authAccount = AuthAccountManager.findAuthAccount(ApplicationLoader.applicationContext);
        if (authAccount != null && !TextUtils.equals(userCode, authAccount.name)) {
            // Another user's account is removed and the new one is added below at once: the
            // removal has not completed, so looking the account up again would find the old one.
            AuthAccountManager.get().removeAccount(authAccount, null, null);
            authAccount = null;
        }
        // Encryption exceptions are swallowed here, and a null result from build also ends as
        // false.
        if (authAccount == null) {
            authAccount = null;
            Account newAccount;
            try {
                newAccount = new AuthAccountManager.AccountBuilder(ApplicationLoader.applicationContext, userCode, password, AuthAccountManager.ACCOUNT_TAG_AUTH)
                        .withGuest(isGuest).build(AuthAccountManager.getAccountType(ApplicationLoader.applicationContext));
                if (newAccount != null) {
                    authAccount = newAccount;
                }
            } catch (Exception e) {
                /*ignore*/
            }
            return authAccount != null;
        } else {
            // The existing account keeps its guest flag, since isGuest applies only when an
            // account is created.
            AccountManager manager = AuthAccountManager.get();
            //修改用户密码
            try {
                manager.setPassword(authAccount, AuthAccountManager.setPassword(ApplicationLoader.applicationContext, password));
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * With no terminal facade or no stored credentials, the arguments carry null user code and
     * password but still hold the device and package fields.
     */
    public static HashMap<String, String> onCreateLoginArgsFromSession(Context context) {
        FacadeManager facadeManager = FacadeManager.getInstance();
        FacadesEntity facade = facadeManager.getFacadesEntity(COOKIEKEY);
        Pair<String, String> usernamePassword = facade == null ? null : facade.handleToken();
        String userCode = null;
        String password = null;
        if (usernamePassword != null) {
            userCode = usernamePassword.first;
            password = usernamePassword.second;
        }
        return onCreateLoginArgs(context, userCode, password);
    }

    /**
     * DeviceId is the same value that keys password encryption in AuthAccountManager.
     */
    public static HashMap<String, String> onCreateLoginArgs(Context context, String UserCode, String PassWord) {
        HashMap<String, String> args = new HashMap<>();
        args.put("UserCode", UserCode);
        args.put("PassWord", PassWord);
        args.put("ClientType", "Android");
        args.put("DeviceId", TerminalToken.getDeviceId(context));
        args.put("Package", AppInfoUtils.getPackage(context));
        return args;
    }

    /**
     * Clears the terminal facade data, then its session, then every cloud session.
     */
    public static void removeCookieForAuthSignOut(Context context) {
        FacadeManager.getInstance().clearAllFacade(COOKIEKEY);
        FacadeManager.getInstance().removeSession(COOKIEKEY);
        CloudFacadesManager.getInstance().clearAllSession();
    }

    public static void signOut(Context context) {
        removeCookieForAuthSignOut(context);
    }

    /**
     * Removes every account of this app's type, not only the tagged one, without waiting for
     * removal to finish, then clears the sessions and the stored terminal configuration.
     */
    public static void clearAuthAccount() {
        Account[] accounts = AuthAccountManager.findThisAccounts();
        if (accounts != null) {
            AccountManager manager = AuthAccountManager.get();
            for (Account account : accounts) {
                manager.removeAccount(account, null, null);
            }
        }
        onChangedAuthAccount();
        TerminalConfig.clear();
    }

    /**
     * Stores authCode as the terminal code, server as its name and config as its password, then
     * clears sessions so the next login starts fresh; it always returns null.
     */
    public static String changeAuthAccount(String authCode, String server, String config, boolean isTest) {
        Terminal terminal = new Terminal();
        terminal.code = authCode;
        terminal.name = server;
        terminal.password = config;
        terminal.isTest = isTest;
        TerminalConfig.writeTerminalConfig(ApplicationLoader.applicationContext, terminal);
        onChangedAuthAccount();
        return null;
    }

    public static String changeAuthAccount(RootApplication app, String authCode, String server, String config) {
        // Delegates with isTest set to false.
        return changeAuthAccount(authCode, server, config, false);
    }

    public static void onChangedAuthAccount() {
        removeCookieForAuthSignOut(ApplicationLoader.applicationContext);
    }

    public static void syncAuthServerConfig() {
        /*同步Auth服务器到本地数据库*/

        final FacadeManager facadeManager = FacadeManager.getInstance();
        // When the terminal facade entity is missing, nothing is synced.
        FacadesEntity facadesEntity = facadeManager.getFacadesEntity(COOKIEKEY);
        if (facadesEntity != null) {
            String serverUrl = facadesEntity.getUrl();
            String replaceUrl = TerminalConfig.getServerUrl();
            // Example: a stored URL of A and a configured URL of B writes a clone with B, using
            // insertOrReplace, and then refreshes FacadeManager; equal URLs leave everything as it
            // is, and a null configured URL is written as null.
            if (!TextUtils.equals(replaceUrl, serverUrl)) {
                FacadesEntity updateEntity = facadesEntity.clone();
                updateEntity.setUrl(replaceUrl);
                DBInterface.instance().openWritableDb().getFacadesDao().insertOrReplace(updateEntity);
                facadeManager.refresh();
            }
        }
    }

    /**
     * A change of facade URL discards the remembered sign-in.
     */
    public static final void onFacadeUrlChanged() {
        RememberMe.removeRememberMe();
    }

}
