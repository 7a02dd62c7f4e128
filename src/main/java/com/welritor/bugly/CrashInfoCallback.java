/*
 * Base crash callback that adds device details, crash details and subclass-supplied user info to
 * each Bugly crash report. onCrashHandleStart returns all of these as an ordered key/value map,
 * while onCrashHandleStart2GetExtraDatas returns only the user info as UTF-8 text. Subclasses
 * supply that info through getUserInfo, which both methods call once per crash.
 */
package com.welritor.bugly;

import android.os.Build;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public abstract class CrashInfoCallback extends CrashReport.CrashHandleCallback {

    @Override
    public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
        LinkedHashMap<String, String> backCrashDatas = new LinkedHashMap<>();
        try {
            LinkedHashMap<String, String> userInfo = getUserInfo();
            // User info is added first, so a subclass key equal to a built-in key such as
            // "AndroidOS" is overwritten by the built-in value.
            if (userInfo != null && userInfo.size() > 0) {
                backCrashDatas.putAll(userInfo);
            }

            //system-device
            backCrashDatas.put("AndroidOS", Build.VERSION.RELEASE);
            backCrashDatas.put("Language", Locale.getDefault().getLanguage());
            backCrashDatas.put("DeviceName", Build.MODEL);
            backCrashDatas.put("DeviceFactory", Build.BRAND);

            //error info
            backCrashDatas.put("CrashType_", String.valueOf(crashType));
            backCrashDatas.put("ErrorType_", errorType);
            backCrashDatas.put("ErrorMessage_", errorMessage);
            backCrashDatas.put("ErrorStack_", errorStack);
        } catch (Exception e) {
            // If getUserInfo throws, the device and error entries are skipped and the map holds
            // only UserInfoError with the exception message.
            backCrashDatas.put("UserInfoError", e.getMessage());
        }
        return backCrashDatas;
    }

    @Override
    public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
        StringBuilder messageBuilder = new StringBuilder();
        try {
            LinkedHashMap<String, String> userInfo = new LinkedHashMap<>();
            LinkedHashMap<String, String> backUserInfo = getUserInfo();
            if (backUserInfo != null && backUserInfo.size() > 0) {
                userInfo.putAll(backUserInfo);
            }
            for (Map.Entry<String, String> entry : userInfo.entrySet()) {
                // Each entry is written as "key:value;", so {uid=7, vip=1} gives "uid:7;vip:1;".
                messageBuilder.append(String.format("%s:%s;", entry.getKey(), entry.getValue()));
            }
            return messageBuilder.toString().getBytes("UTF-8");
        } catch (Exception e) {
            // Any failure, including one thrown by getUserInfo, yields null extra data.
            return null;
        }
    }

    /**
     * May return null or an empty map; both are treated as no user info.
     */
    protected abstract LinkedHashMap<String, String> getUserInfo();
}
