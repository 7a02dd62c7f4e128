/*
 * Builds and caches the older facade token from the stored company and session. The fields are
 * joined with "|@", Base64 encoded, then passed through AuthFacadeToken.formatV2Token. getInstance
 * creates one shared object; expired() clears the token and value() rebuilds it on the next read.
 * Both init and expired also update the shared AuthFacadeToken, so the two tokens change together.
 */
package com.welritor.health.pharmacy.client.account;

import android.text.TextUtils;
import android.util.Pair;

import com.welritor.android.ApplicationLoader;
import com.welritor.android.helper.Base64Helper;
import com.welritor.android.helper.MD5Helper;
import com.welritor.android.log.FileLog;
import com.welritor.android.utils.APKUtils;
import com.welritor.health.application.account.AccountAuthForDoctor365;
import com.welritor.health.application.account.AccountAuthManager;
import com.welritor.health.application.account.AuthFacadeToken;
import com.welritor.health.application.db.entity.AuthSessionEntity;
import com.welritor.health.application.db.entity.CompanyEntity;

/**
 * 产品APP facadeToken对象
 */
@Deprecated
public class AppFacadeToken {
    /**
     * Volatile so threads that skip the lock in getInstance still see the assignment.
     */
    private static volatile AppFacadeToken Instance;
    private static final Object sync = new Object();
    private String authToken;
    /**
     * Set by expired() and reset by value() after it rebuilds; while it is true the cached token
     * is null.
     */
    private boolean isExpired = false;

    public static AppFacadeToken getInstance() {
        AppFacadeToken token = null;
        if (Instance == null) {
            synchronized (AppFacadeToken.class) {
                if (Instance == null) {
                    Instance = new AppFacadeToken();
                    Instance.init();
                }
            }
        }
        token = Instance;
        return token;
    }

    AppFacadeToken() {
        init();
    }

    public void init() {
        synchronized (sync) {
            authToken = null;
            CompanyEntity company = AccountAuthForDoctor365.findCompany();
            AuthSessionEntity session = AccountAuthForDoctor365.findSession();

            // Stays null when there is no session, so authToken remains null and value() returns
            // null.
            StringBuilder facadeToken_source = null;
            if (session != null) {
                facadeToken_source = new StringBuilder();
                facadeToken_source.append(company.getCompanyCode());

                Pair<String, String> userPwd = AccountAuthManager.decryptToken(session);
                // With credentials present the source reads
                // companyCode|@user|@password|@version|@md5|@package; without them it is
                // companyCode|@|@, for example "C1|@|@".
                if (userPwd != null && !TextUtils.isEmpty(userPwd.first) && !TextUtils.isEmpty(userPwd.second)) {
                    facadeToken_source.append("|@").append(userPwd.first);
                    facadeToken_source.append("|@").append(userPwd.second);

                    // A failure to read the version is logged and leaves an empty field, so the
                    // field count stays fixed.
                    String versionName = "";
                    try {
                        versionName = APKUtils.getAppVersion(ApplicationLoader.applicationContext);
                    } catch (Exception e) {
                        FileLog.e(e);
                    }
                    facadeToken_source.append("|@").append(versionName);

                    // MD5 of the signing certificate fingerprint; if this step fails the field is
                    // left empty.
                    String createMD5 = "";
                    try {
                        createMD5 = MD5Helper.createMD5(APKUtils.getCertificateSHA1Fingerprint(ApplicationLoader.applicationContext));
                    } catch (Exception e) {
                    }
                    facadeToken_source.append("|@").append(createMD5);

                    facadeToken_source.append("|@").append(ApplicationLoader.applicationContext.getPackageName());
                } else {
                    facadeToken_source.append("|@").append("");
                    facadeToken_source.append("|@").append("");
                }
                authToken = Base64Helper.createBase64Str(facadeToken_source.toString());
                authToken = AuthFacadeToken.formatV2Token(authToken);
            }
            // Runs even without a session, so the shared AuthFacadeToken is reinitialised on every
            // init.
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

    /**
     * Rebuilds lazily after expired(); if no session is stored, the result is null.
     */
    public String value() {
        if (isExpired) {
            init();
            isExpired = false;
        }
        return authToken;
    }
}
