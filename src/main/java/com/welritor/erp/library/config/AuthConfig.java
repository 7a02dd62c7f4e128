/*
 * Keeps the company code, phone number and auth timestamp in the app's default shared preferences,
 * and syncs that timestamp with the auth server. syncAuthTimestamp marks a sync as running, sends
 * device and company details through XConnectionManager, and on reply stores the new timestamp and
 * passes the ERP and ERP API settings to FacadeManager and CloudFacadesManager.
 * isSyncingAuthTimestamp and hasAuthTimestamp read the state this flow writes, so other code can
 * tell whether a sync is pending or has succeeded. Failures clear the auth facade entries and
 * report through the callback.
 */
package com.welritor.erp.library.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Pair;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.ApplicationLoader;
import com.welritor.android.common.UniqueCode;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XAuthDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.erp.library.db.entity.FacadesEntity;
import com.welritor.erp.library.http.FacadeManager;
import com.welritor.erp.library.network.erpapi.CloudFacadesManager;
import com.welritor.erp.library.utils.AppInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class AuthConfig {
    /**
     * Stores the code under company_code; createTokenV2 and the sync request read it back, so set
     * it before either runs.
     */
    public static final void setCompanyCode(String code) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ApplicationLoader.applicationContext);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("company_code", code);
        editor.apply();
        editor.commit();
    }

    public static final String getCompanyCode() {
        // Falls back to an empty string when nothing was saved.
        String companyCode = PreferenceManager.getDefaultSharedPreferences(ApplicationLoader.applicationContext).getString("company_code", "");
        return companyCode;
    }

    public static final void setPhoneNumber(String phoneNumber) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ApplicationLoader.applicationContext);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("phone_number", phoneNumber);
        editor.apply();
        editor.commit();
    }

    public static final String getPhoneNumber() {
        String phoneNumber = PreferenceManager.getDefaultSharedPreferences(ApplicationLoader.applicationContext).getString("phone_number", "");
        return phoneNumber;
    }

    /**
     * Saving a timestamp also clears the syncing flag, so this call ends a sync whether the
     * timestamp is real or empty.
     */
    public static final void updateAuthTimestamp(String timestamp) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ApplicationLoader.applicationContext);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("auth_timestamp", timestamp);
        editor.putBoolean("syncing_auth_timestamp", false);
        editor.apply();
        editor.commit();
    }

    /**
     * Marks a sync as running and blanks the stored timestamp, so hasAuthTimestamp reports false
     * until a reply stores a new one.
     */
    public static final void syncingAuthTimestamp() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ApplicationLoader.applicationContext);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("auth_timestamp", "");
        editor.putBoolean("syncing_auth_timestamp", true);
        editor.apply();
        editor.commit();
    }

    public static final String getAuthTimestamp() {
        String timestamp = PreferenceManager.getDefaultSharedPreferences(ApplicationLoader.applicationContext).getString("auth_timestamp", "");
        return timestamp;
    }

    public static final boolean isSyncingAuthTimestamp() {
        boolean syncing = PreferenceManager.getDefaultSharedPreferences(ApplicationLoader.applicationContext).getBoolean("syncing_auth_timestamp", false);
        return syncing;
    }

    public static final void doneSyncingAuthTimestamp() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ApplicationLoader.applicationContext);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("syncing_auth_timestamp", false);
        editor.apply();
        editor.commit();
    }

    public static final boolean hasAuthTimestamp() {
        return !TextUtils.isEmpty(getAuthTimestamp());
    }

    /**
     * Uses the current auth facade token, which AuthFacadeToken rebuilds first if it was marked
     * expired.
     */
    public static void syncAuthTimestamp(Context context, String authHost, SyncAuthTimestampCallback callback) {
        syncAuthTimestamp(context, authHost, AuthFacadeToken.getInstance().value(), callback);
    }

    /**
     * Runs asynchronously: the callback fires from XAuthDelegate, through unAuth or run, after the
     * request finishes.
     */
    public static void syncAuthTimestamp(final Context context, String authHost, String token, final SyncAuthTimestampCallback callback) {
        // Set before the request is built, so isERPLocked reports locked while the reply is
        // pending.
        AuthConfig.syncingAuthTimestamp();
        Map<String, String> params = new HashMap<>();
        String companyCode = AuthConfig.getCompanyCode();
        params.put("ORGGUID", companyCode);
        params.put("APPID", AppInfoUtils.getPackage());
        // The fingerprint pair supplies both the device ID (second) and the fingerprint text
        // (first).
        Pair<String, String> fries = UniqueCode.createNewFingerID(context);
        params.put("DEVICEID", fries.second);
        params.put("DEVICEOS", "Android");
        params.put("DEVICEOSVERSION", "Android " + Build.VERSION.SDK_INT);
        params.put("DEVICEINFO", Build.MANUFACTURER + " " + Build.MODEL);
        params.put("FINGERIDTEXT", fries.first);
        params.put("TIMESTAMP", AuthConfig.getAuthTimestamp());

        // Calls the SyncAuthTimestamp action of DeviceAuth on the given host and attaches the
        // token.
        XProtocol protocol = new XProtocol(authHost, "DeviceAuth", "SyncAuthTimestamp", params)
                .withToken(token);
        XConnectionManager.getInstance().sendXAuthRequest(XConnectionManager.getInstance().generateClassGuid(), protocol, new XAuthDelegate() {

            @Override
            public void unAuth() {
                // An unauthorised reply drops the stored auth facades and the token before the
                // caller is told.
                FacadeManager.getInstance().clearAllFacade(AuthFacadeConfig.KEY);
                FacadeManager.getInstance().clearFacadeToken(AuthFacadeConfig.KEY);
                // Callers that implement the token variant get onUnAuth instead of completed.
                if (callback instanceof SyncAuthTimestampCallbackWithToken) {
                    ((SyncAuthTimestampCallbackWithToken) callback).onUnAuth();
                } else {
                    callback.completed(false, "账户验证失败!");
                }
            }

            @Override
            public void run(JsonNode pResponse, Exception pError) {
                String errorMessage;
                if (pError == null) {
                    errorMessage = null;
                    try {
                        // A reply without TIMESTAMP falls through to the failure path with a null
                        // message.
                        if (pResponse.has("TIMESTAMP")) {
                            String timestamp = pResponse.get("TIMESTAMP").asText();

                            // Stored even when empty, which also ends the syncing state.
                            AuthConfig.updateAuthTimestamp(timestamp);

                            // Only a non-empty timestamp counts as success; an empty one falls
                            // through and is cleared again below.
                            if (!TextUtils.isEmpty(timestamp)) {
                                if (pResponse.has("ERPAPICONFIG")) {
                                    //更新ERPAPI配置信息
                                    JsonNode erpapiConfig = pResponse.get("ERPAPICONFIG");
                                    // ERP API settings are optional; when present they are updated
                                    // before the ERP settings are checked.
                                    CloudFacadesManager.getInstance().updateSync(context, erpapiConfig);
                                }
                                JsonNode erpConfig = pResponse.get("ERPCONFIG");
                                // updateFacadeConfig decides the outcome: false means the
                                // ERPCONFIG node was rejected, so the auth facade and token are
                                // cleared.
                                if (FacadeManager.getInstance().updateFacadeConfig(context, erpConfig)) {
                                    callback.completed(true, null);
                                } else {
                                    FacadeManager.getInstance().clearAllFacade(AuthFacadeConfig.KEY);
                                    FacadeManager.getInstance().clearFacadeToken(AuthFacadeConfig.KEY);
                                    callback.completed(false, "无效的ERP鉴权配置");
                                }
                                return;
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure keeps its message and continues to the shared failure
                        // steps.
                        errorMessage = String.format("解析ERP鉴权配置异常!原因:%s", e.getMessage());
                    }
                    // Every failure in this branch leaves no timestamp and no auth facades, so
                    // hasAuthTimestamp is false afterward.
                    AuthConfig.updateAuthTimestamp("");
                    FacadeManager.getInstance().clearAllFacade(AuthFacadeConfig.KEY);
                } else {
                    // A transport error only builds the message; no stored state is touched here.
                    errorMessage = String.format("同步ERP鉴权配置异常!原因:%s", pError.getMessage());
                }
                callback.completed(false, errorMessage);
            }
        });
    }

    public static void logOutAuthAccountForYY365() {
        // Blanks the second token part but keeps the first, clears the facade's stored entries,
        // then marks the in-memory token expired so the next value() call rebuilds it.
        FacadesEntity facadesEntity = FacadeManager.getInstance().getFacadesEntity(AuthFacadeConfig.KEY);
        if (null != facadesEntity) {
            Pair<String, String> pair = facadesEntity.handleToken();
            if (null != pair && null != pair.first) {
                FacadeManager.getInstance().setFacadeEntityToken(AuthFacadeConfig.KEY, pair.first, "");
            }
            FacadeManager.getInstance().clearAllFacade(AuthFacadeConfig.KEY);
        }
        AuthFacadeToken.getInstance().expired();
    }

    /**
     * Receives the sync outcome; msg is null on success and can also be null on some failures.
     */
    public interface SyncAuthTimestampCallback {
        void completed(boolean success, String msg);
    }

    public interface SyncAuthTimestampCallbackWithToken extends SyncAuthTimestampCallback {
        void onUnAuth();
    }

    /**
     * Trims, removes inner spaces and uppercases, so " ab c " becomes "ABC"; null or empty input
     * gives an empty string.
     */
    public static String formatCompanyCode(String companyCode) {
        return TextUtils.isEmpty(companyCode) ? "" : companyCode.trim().replace(" ", "").toUpperCase();
    }
}
