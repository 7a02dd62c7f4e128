/*
 * Builds and caches the current facade token from the stored company and session. The fields go
 * into a JSON object of named fields, which is Base64 encoded and passed through
 * AuthFacadeToken.formatV2Token. getInstance creates one shared object. value() rebuilds the token
 * under a lock whenever it was expired or is empty, and init and expired also refresh or expire
 * the shared AuthFacadeToken. The logout methods sign out of the live audio/video or IM SDK;
 * whatever the outcome, they then run postLogout, which expires the token, clears video sessions,
 * posts a logout event and opens the login screen.
 */
package com.welritor.health.pharmacy.client.account;

import android.text.TextUtils;
import android.util.Pair;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welritor.android.ApplicationLoader;
import com.welritor.android.helper.Base64Helper;
import com.welritor.android.helper.MD5Helper;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.log.FileLog;
import com.welritor.android.utils.APKUtils;
import com.welritor.audio.account.UserVideoSession;
import com.welritor.audio.ilive.presenter.LoginAudioHelper;
import com.welritor.audio.ilive.viewinterface.LoginCallBack;
import com.welritor.audio.timchat.helper.IMLoginHelper;
import com.welritor.audio.timchat.helper.callback.IMCallBack;
import com.welritor.health.application.account.AccountAuthForDoctor365;
import com.welritor.health.application.account.AccountAuthManager;
import com.welritor.health.application.account.AuthFacadeToken;
import com.welritor.health.application.db.entity.AuthSessionEntity;
import com.welritor.health.application.db.entity.CompanyEntity;
import com.welritor.health.application.BaseApplication;
import com.welritor.health.pharmacy.client.helper.UIOpenHelper;
import com.welritor.health.pharmacy.client.notice.NoticeUtils;

public class AppFacadeToken_V3 {
    private static volatile AppFacadeToken_V3 Instance;
    private static final Object sync = new Object();

    /**
     * JSON field names of the token payload; renaming one changes every token built afterwards.
     */
    private static final String ARG_KEY_ORG_CODE = "ORG_CODE";
    private static final String ARG_KEY_USER_CODE = "USER_CODE";
    private static final String ARG_KEY_USER_PASSWORD = "USER_PASSWORD";
    private static final String ARG_KEY_APP_VERSION = "APP_VERSION";
    private static final String ARG_KEY_APP_KEY = "APP_KEY";
    private static final String ARG_KEY_PACKAGE_NAME = "PACKAGE_NAME";
    private static final String ARG_KEY_CHILD_ID = "CHILD_ID";
    private static final String ARG_KEY_SIGN = "SIGN";

    /**
     * Null until init finds a session; value() treats null or empty as needing a rebuild.
     */
    private String authToken;
    private boolean isExpired = false;

    public static AppFacadeToken_V3 getInstance() {
        AppFacadeToken_V3 token = null;
        if (Instance == null) {
            synchronized (AppFacadeToken_V3.class) {
                if (Instance == null) {
                    Instance = new AppFacadeToken_V3();
                    Instance.init();
                }
            }
        }
        token = Instance;
        return token;
    }

    private AppFacadeToken_V3() {
        init();
    }

    public void init() {
        synchronized (sync) {
            authToken = null;
            CompanyEntity company = AccountAuthForDoctor365.findCompany();
            AuthSessionEntity session = AccountAuthForDoctor365.findSession();

            // Without a session no token is built and authToken stays null.
            if (session != null) {
                ObjectNode argsNode = JacksonMapper.getInstance().createObjectNode();

                argsNode.put(ARG_KEY_ORG_CODE, company.getCompanyCode());

                Pair<String, String> userPwd = AccountAuthManager.decryptToken(session);
                // Without a user code and password the payload holds only ORG_CODE, for example
                // {"ORG_CODE":"C1"}; with them, all eight fields are present.
                if (userPwd != null && !TextUtils.isEmpty(userPwd.first) && !TextUtils.isEmpty(userPwd.second)) {
                    argsNode.put(ARG_KEY_USER_CODE, userPwd.first);
                    argsNode.put(ARG_KEY_USER_PASSWORD, userPwd.second);

                    // Failures reading the version or the certificate fingerprint are logged and
                    // leave empty strings, so each field is still present.
                    String versionName = "";
                    try {
                        versionName = APKUtils.getAppVersion(ApplicationLoader.applicationContext);
                    } catch (Exception e) {
                        FileLog.e(e);
                    }
                    argsNode.put(ARG_KEY_APP_VERSION, versionName);

                    String createMD5 = "";
                    try {
                        createMD5 = MD5Helper.createMD5(APKUtils.getCertificateSHA1Fingerprint(ApplicationLoader.applicationContext));
                    } catch (Exception e) {
                        FileLog.e(e);
                    }
                    argsNode.put(ARG_KEY_APP_KEY, createMD5);
                    argsNode.put(ARG_KEY_PACKAGE_NAME, ApplicationLoader.applicationContext.getPackageName());

                    // A missing child id or sign is written as an empty string rather than left
                    // out.
                    argsNode.put(ARG_KEY_CHILD_ID, TextUtils.isEmpty(session.getChildId()) ? "" : session.getChildId());
                    argsNode.put(ARG_KEY_SIGN, TextUtils.isEmpty(session.getSign()) ? "" : session.getSign());
                }

                authToken = Base64Helper.createBase64Str(argsNode.toString());
                authToken = AuthFacadeToken.formatV2Token(authToken);
            }
            // Runs even without a session, so the shared AuthFacadeToken is reinitialised on every
            // call.
            AuthFacadeToken.getInstance().init();
        }
    }

    public void expired() {
        synchronized (sync) {
            isExpired = true;
            authToken = null;
            AuthFacadeToken.getInstance().expired();
        }
    }

    public String value() {
        synchronized (sync) {
            // An empty token also triggers init, so with no stored session every read rebuilds and
            // returns null.
            if (isExpired || TextUtils.isEmpty(authToken)) {
                init();
                isExpired = false;
            }
            return authToken;
        }
    }

    /**
     * logout 腾讯SDK：直播，IM
     */
    public void logoutAudioIM() {
        // Both callbacks call postLogout, so the local logout still happens when the SDK logout
        // fails.
        LoginAudioHelper.getInstance().logoutAudioIm(new LoginCallBack() {
            @Override
            public void onLoginSDKSuccess() {
                postLogout();
            }

            @Override
            public void onLoginSDKFailed(String module, int errCode, String errMsg) {
                postLogout();
            }
        });
    }

    /**
     * logout 腾讯 IM
     */
    public void needLogout() {
        // Signs out of IM only; an error still leads to postLogout.
        IMLoginHelper.getInstance().logoutIm(new IMCallBack() {
            @Override
            public void onSuccess() {
                postLogout();
            }

            @Override
            public void onError(int code, String message) {
                postLogout();
            }
        });
    }

    /**
     * logout
     */
    public void postLogout() {
        // Expiring first clears the cached token and the shared AuthFacadeToken before the logout
        // event is posted and the login screen opens.
        expired();
        UserVideoSession.getInstance().clearSessions();
        NoticeUtils.postOnLogoutEvent();
        UIOpenHelper.openLoginActivity(BaseApplication.applicationLoader.getApplication());
    }
}
