/*
 * Reads device identity and build details from Android. Build fields and JVM system properties go
 * under the string keys declared here, the Wi-Fi MAC address comes through WifiManager, the serial
 * from Build, and the telephony device id through TelephonyManager. Each lookup is independent and
 * needs a Context only where a system service is involved.
 */
package com.welritor.erp.library.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.HashMap;

public class SystemInfoUntil {
    /**
     * 设备名称
     */
    public static final String DEVICE = "DEVICE";
    /**
     * 设备型号
     */
    public static final String MODEL = "MODEL";
    // 产品名称
    public static final String PRODUCT = "PRODUCT";
    // 代号
    public static final String CODENAME = "CODENAME";
    // 内部版本号
    public static final String INCREMENTAL = "INCREMENTAL";
    /**
     * Android版本
     */
    public static final String RELEASE = "RELEASE";
    // sdk
    public static final String SDK = "SDK";
    // sdkint
    public static final String SDKINT = "SDKINT";
    /**
     * 操作系统平台架构
     */
    public static final String OS_ARCH = "OS_ARCH";
    /**
     * 操作系统名称
     */
    public static final String OS_NAME = "OS_NAME";
    /**
     * 操作系统的版本
     */
    public static final String OS_VERSION = "OS_VERSION";

    /**
     * Fills a local map, one entry per key constant, with Build and VERSION fields plus the
     * os.arch, os.name and os.version properties; SDK_INT is stored as its decimal text.
     */
    public static void getInfo() {
        HashMap<String, String> deviceInfo = new HashMap<String, String>();
        deviceInfo.put(DEVICE, Build.DEVICE);
        deviceInfo.put(MODEL, Build.MODEL);
        deviceInfo.put(PRODUCT, Build.PRODUCT);
        deviceInfo.put(CODENAME, Build.VERSION.CODENAME);
        deviceInfo.put(INCREMENTAL, Build.VERSION.INCREMENTAL);
        deviceInfo.put(RELEASE, Build.VERSION.RELEASE);
        deviceInfo.put(SDK, Build.VERSION.SDK);
        deviceInfo.put(SDKINT, String.valueOf(Build.VERSION.SDK_INT));
        deviceInfo.put(OS_ARCH, java.lang.System.getProperty("os.arch"));
        deviceInfo.put(OS_NAME, java.lang.System.getProperty("os.name"));
        deviceInfo.put(OS_VERSION, java.lang.System.getProperty("os.version"));
    }

    public static String getWifiMac(Context context) {
        // Returns null when the Wi-Fi service or its connection info is unavailable.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info != null ? info.getMacAddress() : null;
    }

    public static String getDeviceSerial() {
        return Build.SERIAL;
    }

    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any exception from the call results in null, including a SecurityException when the
        // phone-state permission is missing or a NullPointerException when the service is absent.
        try {
            return tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

}
