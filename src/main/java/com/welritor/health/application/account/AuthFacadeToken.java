/*
 * Builds and caches the credential string sent for the "app_server" session. createTokenV2 looks
 * up the current session, decrypts its credential pair, and joins the company code, the two
 * credential values, the app version and the signing-certificate SHA-1 with "|@". It
 * Base64-encodes the result and adds the "@@" marker. The shared instance keeps one such string:
 * expired() clears it, and the next value() call rebuilds it under the same lock.
 */
package com.welritor.health.application.account;

import android.text.TextUtils;
import android.util.Pair;

import com.welritor.android.ApplicationLoader;
import com.welritor.android.helper.Base64Helper;
import com.welritor.android.helper.MD5Helper;
import com.welritor.android.log.FileLog;
import com.welritor.android.utils.APKUtils;
import com.welritor.health.application.db.entity.AuthSessionEntity;

public class AuthFacadeToken {

    /**
     * Volatile so the unlocked first read in getInstance never sees a partly constructed object.
     */
    private static volatile AuthFacadeToken Instance;
    /**
     * Holds the last result of createTokenV2("app_server"). It is "" when no current session
     * exists and null only between expired() and the next value().
     */
    private String authToken;

    private boolean isExpired = false;

    /**
     * Builds the token at once, so a new instance never starts with a null token.
     */
    AuthFacadeToken() {
        super();
        init();
    }

    public static AuthFacadeToken getInstance() {
        AuthFacadeToken localInstance = Instance;
        if (localInstance == null) {
            synchronized (AuthFacadeToken.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new AuthFacadeToken();
                    Instance.init();
                }
            }
        }
        return localInstance;
    }

    public synchronized void init() {
        authToken = createTokenV2("app_server");
    }

    /**
     * Differs from createTokenV2 in three ways: it returns null rather than "" when there is no
     * session, it sends the MD5 of the second credential with "0" appended instead of the raw
     * value, and it adds no "@@" marker, so isV2Token returns false for its output.
     */
    @Deprecated
    private static final String createTokenV1(String authName) {
        AuthSessionEntity authSessionEntity = AccountAuthManager.getInstance().findCurrSession(authName);
        if (authSessionEntity == null) {
            return null;
        }

        StringBuilder token = new StringBuilder();
        token.append(AccountAuthManager.getInstance().getCurrCompanyCode());

        Pair<String, String> userPass = AccountAuthManager.decryptToken(authSessionEntity);
        // Missing or empty credentials still give a token, with two empty fields and no version or
        // certificate fields, e.g. "C1|@|@".
        if ((userPass == null) || TextUtils.isEmpty(userPass.first) || TextUtils.isEmpty(userPass.second)) {
            token.append("|@").append("").append("|@").append("");
        } else {
            token.append("|@").append(userPass.first);
            token.append("|@").append(MD5Helper.createMD5(userPass.second + "0"));

            String version;
            try {
                version = APKUtils.getAppVersion(ApplicationLoader.applicationContext);
            } catch (Exception e) {
                FileLog.e(e);
                version = "";
            }
            token.append("|@").append(version);
            String sha1;
            try {
                sha1 = APKUtils.getCertificateSHA1Fingerprint(ApplicationLoader.applicationContext);
            } catch (Exception e) {
                FileLog.e(e);
                sha1 = "";
            }
            token.append("|@").append(sha1);
        }
        String auth = Base64Helper.createBase64Str(token.toString());
        return auth;
    }

    /**
     * Null or empty strings count as non-V2.
     */
    public static boolean isV2Token(String token) {
        return !TextUtils.isEmpty(token) && token.startsWith("@@");
    }

    /**
     * Null or empty input comes back unchanged, so the result is never the bare marker "@@".
     */
    public static String formatV2Token(String token) {
        if (!TextUtils.isEmpty(token)) {
            return "@@" + token;
        }
        return token;
    }

    public static final String createTokenV2(String authName) {
        AuthSessionEntity authSessionEntity = AccountAuthManager.getInstance().findCurrSession(authName);
        if (authSessionEntity == null) {
            return "";
        }

        StringBuilder token = new StringBuilder();
        token.append(AccountAuthManager.getInstance().getCurrCompanyCode());

        Pair<String, String> userPass = AccountAuthManager.decryptToken(authSessionEntity);
        if ((userPass == null) || TextUtils.isEmpty(userPass.first) || TextUtils.isEmpty(userPass.second)) {
            token.append("|@").append("").append("|@").append("");
        } else {
            token.append("|@").append(userPass.first);
            token.append("|@").append(userPass.second);

            String version;
            try {
                // If reading the version or certificate fails, the error is logged and the field
                // is left empty, so the token keeps its five fields.
                version = APKUtils.getAppVersion(ApplicationLoader.applicationContext);
            } catch (Exception e) {
                FileLog.e(e);
                version = "";
            }
            token.append("|@").append(version);
            String sha1;
            try {
                sha1 = APKUtils.getCertificateSHA1Fingerprint(ApplicationLoader.applicationContext);
            } catch (Exception e) {
                FileLog.e(e);
                sha1 = "";
            }
            token.append("|@").append(sha1);
        }
        String auth = formatV2Token(Base64Helper.createBase64Str(token.toString()));
        return auth;
    }

    /**
     * Only marks the token stale; no rebuild happens until value() is called.
     */
    public synchronized void expired() {
        isExpired = true;
        authToken = null;
    }

    /**
     * Rebuilds on the first call after expired(), so callers never receive the null that expired()
     * leaves behind. Without an expiry it returns the cached string even if the session has since
     * changed.
     */
    public synchronized String value() {
        if (isExpired) {
            init();
            isExpired = false;
        }
        return authToken;
    }
}
