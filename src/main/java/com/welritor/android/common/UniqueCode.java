/*
 * Builds several device identifiers, each an upper-case 32-character hex MD5 of a string assembled
 * from the IMEI, Wi-Fi MAC, Build fields, Android ID or screen metrics. Each create method first
 * requires READ_PHONE_STATE and ACCESS_WIFI_STATE; missing either returns PERMISSION_ERROR, "#"
 * and a random UUID instead of a hash, so that result changes on every call. After hashing, each
 * create method passes the code and its source string to UniqueCodeHelper.checkUniqueCode. The two
 * FingerID methods use its boolean result to mark the source string they return.
 */
package com.welritor.android.common;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import com.welritor.android.ApplicationLoader;
import com.welritor.android.log.FileLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class UniqueCode {
    /**
     * Prefix of the fallback IDs returned when a permission check fails.
     */
    public static final String PERMISSION_ERROR = "PERMISSION_ERROR";

    /**
     * Compute device's identifier
     */

    public static String deviceId() {
        // "35" followed by the length (mod 10) of each build field
        StringBuilder devIDShortBuilder = new StringBuilder();
        devIDShortBuilder.append("35");
        devIDShortBuilder.append(Build.BOARD.length() % 10);
        devIDShortBuilder.append(Build.BRAND.length() % 10);
        devIDShortBuilder.append(Build.CPU_ABI.length() % 10);
        devIDShortBuilder.append(Build.DEVICE.length() % 10);
        devIDShortBuilder.append(Build.DISPLAY.length() % 10);
        devIDShortBuilder.append(Build.HOST.length() % 10);
        devIDShortBuilder.append(Build.ID.length() % 10);
        devIDShortBuilder.append(Build.MANUFACTURER.length() % 10);
        devIDShortBuilder.append(Build.MODEL.length() % 10);
        devIDShortBuilder.append(Build.PRODUCT.length() % 10);
        devIDShortBuilder.append(Build.TAGS.length() % 10);
        devIDShortBuilder.append(Build.TYPE.length() % 10);
        devIDShortBuilder.append(Build.USER.length() % 10);
        return devIDShortBuilder.toString();
    }

    /**
     * Joins five raw Build fields with "/", e.g. CPU_ABI "arm64-v8a" and BOARD "msm" start it as
     * "arm64-v8a/msm/"; unlike deviceId it keeps the field text, not just lengths.
     */
    public static String deviceVirtualId() {
        StringBuilder btv = new StringBuilder();
        btv.append(Build.CPU_ABI).append("/");
        btv.append(Build.BOARD).append("/");
        btv.append(Build.DISPLAY).append("/");
        btv.append(Build.MANUFACTURER).append("/");
        btv.append(Build.PRODUCT);
        return btv.toString();
    }

    /**
     * Compute device's ID
     */

    public static String androidId(Context context) {
        // Reads ANDROID_ID from the secure settings provider through this context's content
        // resolver.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Return pseudo unique ID
     *
     * @return ID
     */
    public static String createOld(Context context) {
        // Phone-state permission is checked first; without it the method returns a random fallback
        // and reads no device data.
        if (!Utils.checkPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
            return UniqueCode.PERMISSION_ERROR + "#" + UUID.randomUUID().toString();
        }
        if (!Utils.checkPermission(context, android.Manifest.permission.ACCESS_WIFI_STATE)) {
            return UniqueCode.PERMISSION_ERROR + "#" + UUID.randomUUID().toString();
        }
        String imei = Utils.getImei(context);
        // The source string is the IMEI, the deviceId digits, the Android ID and the Wi-Fi MAC
        // concatenated with no separators.
        String strToEncrypt = imei + deviceId() + androidId(context) + Utils.getWifiMacAddress(context);

        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            FileLog.e("UniqueID", e);
        }
        digest.update(strToEncrypt.getBytes(), 0, strToEncrypt.length());
        //获得密文
        byte[] byteArrays = digest.digest();
        //把密文转换成十六进制的字符串形式
        StringBuffer hexValue = new StringBuffer();
        for (byte byteArray : byteArrays) {
            // Same two-digit hex encoding as in DeviceUniqueID: mask to 0..255 and pad values
            // below 16 with "0".
            int val = byteArray & 0xFF;
            if (val <= 0xF) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        String uCode = hexValue.toString().toUpperCase();
        // The result of checkUniqueCode is not used here; the code is returned either way.
        UniqueCodeHelper.checkUniqueCode(context, uCode, strToEncrypt);
        return uCode;
    }

    /**
     * Like createOld, but it hashes the IMEI, deviceVirtualId and the Wi-Fi MAC, leaving out the
     * Android ID and the digit string, and it logs the virtual ID before hashing.
     */
    public static String create(Context context) {
        if (!Utils.checkPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
            return UniqueCode.PERMISSION_ERROR + "#" + UUID.randomUUID().toString();
        }
        if (!Utils.checkPermission(context, android.Manifest.permission.ACCESS_WIFI_STATE)) {
            return UniqueCode.PERMISSION_ERROR + "#" + UUID.randomUUID().toString();
        }
        String imei = Utils.getImei(context);
        String vid = deviceVirtualId();
        FileLog.d("UniqueID->deviceVirtualId", vid);
        String strToEncrypt = imei + vid + Utils.getWifiMacAddress(context);

        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            FileLog.e("UniqueID", e);
        }
        digest.update(strToEncrypt.getBytes(), 0, strToEncrypt.length());
        //获得密文
        byte[] byteArrays = digest.digest();
        //把密文转换成十六进制的字符串形式
        StringBuffer hexValue = new StringBuffer();
        for (byte byteArray : byteArrays) {
            int val = byteArray & 0xFF;
            if (val <= 0xF) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        String uCode = hexValue.toString().toUpperCase();
        UniqueCodeHelper.checkUniqueCode(context, uCode, strToEncrypt);
        return uCode;
    }

    /**
     * Returns (source, code), where source is the upper-cased string that was hashed and code is
     * its MD5 hex; when a permission is missing, both elements are the same fallback string.
     */
    public static Pair<String, String> createOldFingerID(Context context) {
        if (!Utils.checkPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
            String fingerID = UniqueCode.PERMISSION_ERROR + "#" + UUID.randomUUID().toString();
            return new Pair<>(fingerID, fingerID);
        }
        if (!Utils.checkPermission(context, android.Manifest.permission.ACCESS_WIFI_STATE)) {
            String fingerID = UniqueCode.PERMISSION_ERROR + "#" + UUID.randomUUID().toString();
            return new Pair<>(fingerID, fingerID);
        }
        // Fields are joined with "#" and upper-cased before hashing, so the letter case of the MAC
        // does not change the hash; "12345#aa:bb#2.0:1080:1920" is hashed as
        // "12345#AA:BB#2.0:1080:1920".
        String strToEncrypt = Utils.getImei(context) + "#" + Utils.getWifiMacAddress(context) + "#" + getScreenInfo();
        strToEncrypt = strToEncrypt.toUpperCase();
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            FileLog.e("UniqueID", e);
        }
        digest.update(strToEncrypt.getBytes(), 0, strToEncrypt.length());
        //获得密文
        byte[] byteArrays = digest.digest();
        //把密文转换成十六进制的字符串形式
        StringBuffer hexValue = new StringBuffer();
        for (byte byteArray : byteArrays) {
            int val = byteArray & 0xFF;
            if (val <= 0xF) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        String uCode = hexValue.toString().toUpperCase();
        boolean modified = UniqueCodeHelper.checkUniqueCode(context, uCode, strToEncrypt);
        // When checkUniqueCode returns false, the source is returned prefixed with "DIFF:"; the
        // code element is the same in both branches.
        if (modified == false) {
            return new Pair<>("DIFF:" + strToEncrypt, uCode);
        } else {
            return new Pair<>(strToEncrypt, uCode);
        }
    }

    /**
     * Same as createOldFingerID but without the screen part: only the IMEI and the Wi-Fi MAC,
     * joined by "#".
     */
    public static Pair<String, String> createNewFingerID(Context context) {
        if (!Utils.checkPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
            String fingerID = UniqueCode.PERMISSION_ERROR + "#" + UUID.randomUUID().toString();
            return new Pair<>(fingerID, fingerID);
        }
        if (!Utils.checkPermission(context, android.Manifest.permission.ACCESS_WIFI_STATE)) {
            String fingerID = UniqueCode.PERMISSION_ERROR + "#" + UUID.randomUUID().toString();
            return new Pair<>(fingerID, fingerID);
        }
        String strToEncrypt = Utils.getImei(context) + "#" + Utils.getWifiMacAddress(context);
        strToEncrypt = strToEncrypt.toUpperCase();
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            FileLog.e("UniqueID", e);
        }
        digest.update(strToEncrypt.getBytes(), 0, strToEncrypt.length());
        //获得密文
        byte[] byteArrays = digest.digest();
        //把密文转换成十六进制的字符串形式
        StringBuffer hexValue = new StringBuffer();
        for (byte byteArray : byteArrays) {
            int val = byteArray & 0xFF;
            if (val <= 0xF) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        String uCode = hexValue.toString().toUpperCase();
        boolean modified = UniqueCodeHelper.checkUniqueCode(context, uCode, strToEncrypt);
        if (modified == false) {
            return new Pair<>("DIFF:" + strToEncrypt, uCode);
        } else {
            return new Pair<>(strToEncrypt, uCode);
        }
    }

    /**
     * Describes the default display as density:width:height, e.g. "3.0:1080:2220", using
     * ApplicationLoader's context rather than a caller's; it returns "NULL" when the window
     * service or the display is missing.
     */
    private static String getScreenInfo() {
        WindowManager wSerivce = (WindowManager) ApplicationLoader.applicationContext.getSystemService(Context.WINDOW_SERVICE);
        if (wSerivce != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = wSerivce.getDefaultDisplay();
            if (display != null) {
                Point size = new Point();
                display.getMetrics(metrics);
                // Display.getSize exists only from API 13, so older releases use the width and
                // height getters.
                if (android.os.Build.VERSION.SDK_INT < 13) {
                    size.set(display.getWidth(), display.getHeight());
                } else {
                    display.getSize(size);
                }
                return (metrics.density + ":" + size.x + ":" + size.y);
            }
        }
        return "NULL";
    }
}
