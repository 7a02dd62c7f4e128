/*
 * Derives a device UUID from three identifiers read through SystemInfoUntil, and stores or checks
 * it in the deviceid preferences under key id. The constructor computes the UUID and createPref
 * saves it. getUUID returns the saved value only when it equals the computed one, and the static
 * getDeviceId reads the saved value without checking.
 */
package com.welritor.erp.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;

import com.welritor.rcp.util.StringUtils2;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 生成终端编号
 *
 */
public class DeviceIdFactory {
    private UUID deviceUUID;

    public DeviceIdFactory(Context context) {
        synchronized (DeviceIdFactory.class) {
            try {
                String deviceSerial = SystemInfoUntil.getDeviceSerial();
                String androidId = SystemInfoUntil.getDeviceId(context);
                String macAddress = SystemInfoUntil.getWifiMac(context);

                // Empty or missing parts become "" before concatenation.
                deviceSerial = StringUtils2.isEmpty(deviceSerial) ? "" : deviceSerial;
                androidId = StringUtils2.isEmpty(androidId) ? "" : androidId;
                macAddress = StringUtils2.isEmpty(macAddress) ? "" : macAddress;

                // Colons and spaces are stripped and letters uppercased, so aa:bb and AA BB give
                // the same source text.
                String source = StringUtils2.concat(new CharSequence[]{deviceSerial, androidId, macAddress})
                        .toString().replace(":", "").replace(" ", "").toUpperCase();
                // nameUUIDFromBytes is a name-based hash, so the same source text yields the same
                // UUID on every run. If the encoding fails, a toast is shown and deviceUUID stays
                // null.
                deviceUUID = java.util.UUID.nameUUIDFromBytes(source.getBytes("utf8"));
            } catch (UnsupportedEncodingException e) {
                ExceptionUtil.showException(context, Gravity.CENTER, e.toString());
            }
        }
    }

    public String createPref(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("deviceid", Context.MODE_PRIVATE);
        String uuid = deviceUUID.toString();
        // commit writes to storage before returning.
        preferences.edit().putString("id", uuid).commit();
        return uuid;
    }

    public static String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("deviceid", Context.MODE_PRIVATE);
        return preferences.getString("id", "");
    }

    public String getUUID(Context context) {
        String result = "";
        SharedPreferences preferences = context.getSharedPreferences("deviceid", Context.MODE_PRIVATE);
        String value = preferences.getString("id", "");
        if (compareID(value)) {
            result = value;
        }
        return result;
    }

    public boolean compareID(String id) {
        if (StringUtils2.isEmpty(id)) {
            return false;
        }
        // fromString throws IllegalArgumentException on text that is not a UUID; compareTo returns
        // 0 only for equal values.
        UUID uuid = UUID.fromString(id);
        return deviceUUID.compareTo(uuid) == 0;
    }
}
