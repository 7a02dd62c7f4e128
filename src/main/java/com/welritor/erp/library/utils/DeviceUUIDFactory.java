/*
 * A deprecated device-ID generator that keeps one UUID in the deviceid preferences, the same file
 * DeviceIdFactory uses but under key deviceid_key. The constructor reads a stored UUID if one is
 * present. Otherwise it derives one from ANDROID_ID or the telephony device ID, or makes a random
 * one, and saves it. getUUID reads the stored string back without constructing anything.
 */
package com.welritor.erp.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 生成终端编号
 *
 */
@Deprecated
public class DeviceUUIDFactory {
    public static final String PREF_NAME = "deviceid";
    public static final String PREF_KEY_DEVICEID_VALUE = "deviceid_value";
    public static final String PREF_KEY_DEVICEID_KEY = "deviceid_key";
    private UUID deviceUUID;

    public static String getUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns "" when no constructor has stored a value yet.
        return preferences.getString(PREF_KEY_DEVICEID_KEY, "");
    }

    public UUID getDeviceUUID() {
        return deviceUUID;
    }

    /**
     * 优先读取已保存的编号，否则由ANDROID_ID生成；ANDROID_ID无效时改用设备ID，再无则随机生成。
     */
    public DeviceUUIDFactory(Context context) {
        if (deviceUUID == null) {
            synchronized (DeviceUUIDFactory.class) {
                if (deviceUUID == null) {
                    SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                    // A stored value wins, so once saved, even a random UUID stays the same across
                    // later constructions.
                    final String id = preferences.getString(PREF_KEY_DEVICEID_KEY, null);
                    if (id != null) {
                        deviceUUID = UUID.fromString(id);
                    } else {
                        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        try {
                            // An ANDROID_ID equal to this constant is not used; the telephony
                            // device ID is hashed instead.
                            if (!"9774d56d682e549c".equals(androidId)) {
                                deviceUUID = java.util.UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                                // With no device ID a random UUID is made; persisting it below is
                                // what keeps it stable.
                                deviceUUID = deviceId != null ? java.util.UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : java.util.UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                        // commit writes synchronously, so the static getUUID sees the value as
                        // soon as the constructor returns.
                        preferences.edit().putString(PREF_KEY_DEVICEID_KEY, deviceUUID.toString()).commit();
                    }
                }
            }
        }
    }
}
