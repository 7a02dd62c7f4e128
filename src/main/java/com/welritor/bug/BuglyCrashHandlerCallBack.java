/*
 * Supplies Bugly's crash callback with extra report data, taken from a user map that a subclass
 * provides. At crash time, one hook returns that map plus device and crash fields. The other hook
 * encodes the user map alone as UTF-8 "key:value;" text.
 */
package com.welritor.bug;

import android.os.Build;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public abstract class BuglyCrashHandlerCallBack extends CrashReport.CrashHandleCallback {

    @Override
    public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        try {
            LinkedHashMap<String, String> userInfo = getUserInfo();
            if (userInfo != null && userInfo.size() > 0) {
                map.putAll(userInfo);
            }
            // Device and crash fields are written after the user map, so a user key with the same
            // name is overwritten. The LinkedHashMap keeps insertion order.
            map.put("AndroidOS", Build.VERSION.RELEASE);
            map.put("Language", Locale.getDefault().getLanguage());
            map.put("DeviceName", Build.MODEL);
            map.put("DeviceFactory", Build.BRAND);
            map.put("CrashType_", String.valueOf(crashType));
            map.put("ErrorType_", errorType);
            map.put("ErrorMessage_", errorMessage);
            map.put("ErrorStack_", errorStack);
        } catch (Exception e) {
            // On any exception, the fields already added are kept and the error message is added
            // under its own key.
            map.put("UserInfoError", e.getMessage());
        }
        return map;
    }

    @Override
    public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
        StringBuilder builder = new StringBuilder();
        try {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            LinkedHashMap<String, String> userInfo = getUserInfo();
            if (userInfo != null && userInfo.size() > 0) {
                map.putAll(userInfo);
            }
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // For {uid=7, vip=yes} this yields "uid:7;vip:yes;". A null or empty user map
                // gives a zero-length array, and any exception returns null.
                builder.append(String.format("%s:%s;", entry.getKey(), entry.getValue()));
            }
            return builder.toString().getBytes("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    protected abstract LinkedHashMap<String, String> getUserInfo();
}
