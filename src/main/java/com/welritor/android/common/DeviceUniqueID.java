/*
 * Derives a device ID as the upper-case hex MD5 of the hardware serial and a build-length digit
 * string joined by "#", then stores it in default shared preferences and records whether it
 * differs from the ID stored before. createDeviceUniqueId computes the hash and calls
 * saveDeviceId, which writes the new ID and a changed flag and notifies an optional listener. Any
 * exception during hashing or saving yields a non-hex fallback made of the exception message,
 * "###" and a random UUID.
 */
package com.welritor.android.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * 获取设备唯一ID
 */
public class DeviceUniqueID {
    public static String createDeviceUniqueId(Context context) {
        // Same as the two-argument form with no listener, so a change is still saved and flagged
        // but nobody is told.
        return createDeviceUniqueId(context, null);
    }

    public static String createDeviceUniqueId(Context context, OnDeviceIdChangedListener listener) {
        String uniqueCode;
        try {
            String serial = getSerial();
            String fingerPrint = buildFingerprint();
            // Example: serial "ABC" and fingerprint "35123" (shortened) give the string
            // "ABC#35123" that is hashed.
            String toEncrypt = serial + "#" + fingerPrint;
            Log.e("createdId", toEncrypt);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(toEncrypt.getBytes(), 0, toEncrypt.length());
            byte[] digestBytes = digest.digest();
            //把密文转换成十六进制的字符串形式
            StringBuilder builder = new StringBuilder();
            for (byte digestByte : digestBytes) {
                // Masking to 0..255 removes the sign extension of negative bytes, and values 0..15
                // get a leading zero so each byte becomes exactly two hex digits; 0x0A gives "0a",
                // and the 16 MD5 bytes give 32 characters before upper-casing.
                int value = digestByte & 0xFF;
                if (value <= 0xF) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(value));
            }
            uniqueCode = builder.toString().toUpperCase();
            saveDeviceId(context, uniqueCode, listener);
        } catch (Exception ex) {
            // The fallback differs on every call because of the random UUID.
            uniqueCode = ex.getMessage() + "###" + UUID.randomUUID();
        }
        return uniqueCode;
    }

    /**
     * 获取系统硬件序列号
     *
     * @return serial
     */
    @SuppressLint("HardwareIds")
    private static String getSerial() {
        return Build.SERIAL;
    }

    /**
     * Returns "35" plus thirteen digits, one per Build field, each being that field's length mod
     * 10; a BRAND of "google" (6 characters) adds "6" and a MODEL of 12 characters adds "2".
     */
    private static String buildFingerprint() {
        // "35" followed by the length (mod 10) of each build field
        StringBuilder fingerPrint = new StringBuilder();
        fingerPrint.append("35");
        fingerPrint.append(Build.BOARD.length() % 10);
        fingerPrint.append(Build.BRAND.length() % 10);
        fingerPrint.append(Build.CPU_ABI.length() % 10);
        fingerPrint.append(Build.DEVICE.length() % 10);
        fingerPrint.append(Build.DISPLAY.length() % 10);
        fingerPrint.append(Build.HOST.length() % 10);
        fingerPrint.append(Build.ID.length() % 10);
        fingerPrint.append(Build.MANUFACTURER.length() % 10);
        fingerPrint.append(Build.MODEL.length() % 10);
        fingerPrint.append(Build.PRODUCT.length() % 10);
        fingerPrint.append(Build.TAGS.length() % 10);
        fingerPrint.append(Build.TYPE.length() % 10);
        fingerPrint.append(Build.USER.length() % 10);
        return fingerPrint.toString();
    }

    private static void saveDeviceId(Context context, String deviceId, OnDeviceIdChangedListener listener) {
        SharedPreferences defaultSp = PreferenceManager.getDefaultSharedPreferences(context);
        //获取已经有的ID
        String oldDeviceUniqueID = defaultSp.getString("DeviceUniqueID", "");
        //如果是空或者和当前ID一样 判定为相同ID
        boolean same = TextUtils.isEmpty(oldDeviceUniqueID) || TextUtils.equals(oldDeviceUniqueID, deviceId);
        SharedPreferences.Editor editor = defaultSp.edit();
        editor.putString("DeviceUniqueID", deviceId);
        // The new ID overwrites the old one in either case, so the next call compares against this
        // value.
        editor.putBoolean("DeviceUniqueIDChanged", !same);
        editor.apply();
        // The listener fires only when an earlier non-empty ID differs from the new one.
        if (listener != null && !same) {
            listener.onChanged(oldDeviceUniqueID, deviceId);
        }
    }

    public interface OnDeviceIdChangedListener {
        void onChanged(String oldDeviceUniqueID, String deviceId);
    }
}
