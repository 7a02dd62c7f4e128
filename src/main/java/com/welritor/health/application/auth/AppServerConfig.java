/*
 * Builds a Base64, "@@"-prefixed credential string for the "app_server" session and holds it in a
 * lazily created singleton. encodeCredentials gets the active session and server code from
 * AuthSessionManager, decrypts the stored user and password, and appends the app version and
 * signing fingerprint. reload stores the result, and clear sets it to null.
 */
package com.welritor.health.application.auth;

import android.text.TextUtils;
import android.util.Pair;

import com.welritor.android.ApplicationLoader;
import com.welritor.android.helper.Base64Helper;
import com.welritor.android.log.FileLog;
import com.welritor.android.utils.APKUtils;
import com.welritor.health.application.db.entity.AuthSessionEntity;

public class AppServerConfig {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile AppServerConfig instance;

    private String appServerValue;
    private boolean cleared = false;

    AppServerConfig() {
        reload();
    }

    public static AppServerConfig getInstance() {
        AppServerConfig localInstance = instance;
        if (localInstance == null) {
            synchronized (AppServerConfig.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new AppServerConfig();
                    instance.reload();
                }
            }
        }
        return localInstance;
    }

    public synchronized void reload() {
        appServerValue = encodeCredentials("app_server");
    }

    public static String prefixed(String value) {
        if (!TextUtils.isEmpty(value)) {
            value = "@@" + value;
        }
        return value;
    }

    // Server code and, when stored, user, password, app version and signing fingerprint, joined by "|@"
    public static final String encodeCredentials(String sessionId) {
        AuthSessionEntity sessionEntity = AuthSessionManager.getInstance().getActiveSession(sessionId);
        // With no active session for the id, the result is an empty string rather than a prefixed
        // value.
        if (sessionEntity == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(AuthSessionManager.getInstance().getServerCode());
        Pair<String, String> pair = AuthSessionManager.getCredentials(sessionEntity);
        // Missing or unreadable credentials still produce two empty fields, so code "C1" encodes
        // "C1|@|@" before Base64. The version and fingerprint are added only when both the user
        // and the password are present.
        if (pair == null || TextUtils.isEmpty(pair.first) || TextUtils.isEmpty(pair.second)) {
            builder.append("|@");
            builder.append("");
            builder.append("|@");
            builder.append("");
        } else {
            builder.append("|@");
            builder.append(pair.first);
            builder.append("|@");
            builder.append(pair.second);
            builder.append("|@");
            String appVersion;
            // If reading the version or the fingerprint fails, the error is logged and that field
            // is left empty, so the string keeps its five-field shape.
            try {
                appVersion = APKUtils.getAppVersion(ApplicationLoader.applicationContext);
            } catch (Exception e) {
                FileLog.e(e);
                appVersion = "";
            }
            builder.append(appVersion);
            builder.append("|@");
            String sign;
            try {
                sign = APKUtils.getCertificateSHA1Fingerprint(ApplicationLoader.applicationContext);
            } catch (Exception e) {
                FileLog.e(e);
                sign = "";
            }
            builder.append(sign);
        }

        String base64Str = Base64Helper.createBase64Str(builder.toString());
        return prefixed(base64Str);
    }

    public synchronized void clear() {
        cleared = true;
        appServerValue = null;
    }

}
