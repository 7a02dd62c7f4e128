/*
 * Holds the auth facade token as a lazily built singleton. createTokenV2 derives the token from
 * the company code and the app_server facade's token pair, and the token is cached until expired()
 * clears it; the next value() call then rebuilds it from the current stored state. isV2Token and
 * formatV2Token handle the @@ prefix that marks this token format.
 */
package com.welritor.erp.library.config;

import android.text.TextUtils;
import android.util.Pair;

import com.welritor.android.ApplicationLoader;
import com.welritor.android.helper.Base64Helper;
import com.welritor.android.log.FileLog;
import com.welritor.android.utils.APKUtils;
import com.welritor.erp.library.db.entity.FacadesEntity;
import com.welritor.erp.library.http.FacadeManager;

public class AuthFacadeToken {
    private static volatile AuthFacadeToken instance = null;
    private String token;

    private boolean tokenExpired = false;

    AuthFacadeToken() {
        init();
    }

    /**
     * Double-checked locking on a volatile field; the local copy keeps the common path to one
     * volatile read.
     */
    public static AuthFacadeToken getInstance() {
        AuthFacadeToken localInstance = instance;
        if (localInstance == null) {
            synchronized (AuthFacadeToken.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new AuthFacadeToken();
                    instance.init();
                }
            }
        }
        return localInstance;
    }

    public synchronized void init() {
        token = AuthFacadeToken.createTokenV2(AuthFacadeConfig.KEY);
    }

    /**
     * 新版 token key 包含 @@
     *
     * @param token token
     * @return 是否是新版 token
     */
    public static boolean isV2Token(String token) {
        return !TextUtils.isEmpty(token) && token.startsWith("@@");
    }

    public static String formatV2Token(String token) {
        return !TextUtils.isEmpty(token) ? "@@" + token : token;
    }

    public synchronized void expired() {
        tokenExpired = true;
        token = null;
    }

    /**
     * @return 返回当前的token
     */
    public synchronized String value() {
        // Rebuilding here keeps expired() cheap and picks up any facade changes made since the
        // token was last built.
        if (tokenExpired) {
            init();
            tokenExpired = false;
        }
        return token;
    }

    /**
     * 生成 V2 token（Base64 编码并加 @@ 前缀）
     *
     * @param facadeKey
     */
    public static final String createTokenV2(String facadeKey) {
        //key 相关信息
        FacadesEntity facadesEntity = FacadeManager.getInstance().getFacadesEntity(facadeKey);
        // A missing facade gives an empty string with no prefix, which isV2Token rejects.
        if (facadesEntity == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        String token;
        Pair<String, String> pair = null;

        builder.append(AuthConfig.getCompanyCode());

        pair = facadesEntity.handleToken();
        // A missing or partly empty token pair still produces the same field layout with empty
        // parts, e.g. company ABC gives ABC|@|@ before encoding.
        if (null == pair || TextUtils.isEmpty(pair.first) || TextUtils.isEmpty(pair.second)) {
            builder.append("|@").append("").append("|@").append("");
        } else {
            // The full layout is company|@first|@second|@ followed by the APKUtils.getAppVersion
            // and getCertificateSHA1Fingerprint results; a failed lookup is logged and leaves that
            // part empty.
            builder.append("|@").append(pair.first).append("|@").append(pair.second);
            String packageName = "";
            String signatureMd5 = "";
            try {
                packageName = APKUtils.getAppVersion(ApplicationLoader.applicationContext);
            } catch (Exception e) {
                FileLog.e(e);
            }
            builder.append("|@").append(packageName);
            try {
                signatureMd5 = APKUtils.getCertificateSHA1Fingerprint(ApplicationLoader.applicationContext);
            } catch (Exception e) {
                FileLog.e(e);
            }
            builder.append("|@").append(signatureMd5);

        }

        token = Base64Helper.createBase64Str(builder.toString());

        return formatV2Token(token);
    }
}
