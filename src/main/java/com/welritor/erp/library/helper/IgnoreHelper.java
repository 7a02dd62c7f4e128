/*
 * Stores and reads boolean "ignore" flags in the default shared preferences, with unset flags
 * reading as false. When appendVersion is true the key gets the app version appended, so a flag
 * set under one version reads false under another. Callers must pass the same appendVersion to
 * both methods to reach the same entry.
 */
package com.welritor.erp.library.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welritor.android.common.Utils;

public class IgnoreHelper {
    //设置忽略标记
    public static void setIgnore(Context context, String key, boolean flag, boolean appendVersion) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String versionKey = appendVersion ? buildVersionedKey(context, key) : key;
        // commit writes synchronously and returns only after the change is persisted.
        sharedPref.edit().putBoolean(versionKey, flag).commit();
    }

    //获取是否忽略[默认false]
    public static boolean isIgnore(Context context, String key, boolean appendVersion) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String versionKey = appendVersion ? buildVersionedKey(context, key) : key;
        return sharedPref.getBoolean(versionKey, false);
    }

    private static String buildVersionedKey(Context context, String key) {
        // For example, key "tip" with app version 12 becomes "tip_12".
        return String.format("%s_%d", key, Utils.getAppVersion(context));
    }
}
