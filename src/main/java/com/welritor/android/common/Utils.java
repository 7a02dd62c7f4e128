/*
 * Static helpers that ask the platform for the app's version code, granted permissions, the
 * phone's IMEI and Wi-Fi state. Several return a fallback value or do nothing when a system
 * service is missing.
 */
package com.welritor.android.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class Utils {

    /**
     * versionCode of the installed package, 0 when it cannot be read.
     */
    public static int getAppVersion(Context context) {
        try {
            // Looks up the app's own package with no flags; if the lookup fails, the result is 0
            // rather than an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean checkPermission(Context context, String permission) {
        // Passes when the calling process of an IPC, or this app itself, holds the permission.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasWifiPermission(Context context) {
        return checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE);
    }

    /**
     * The phone's IMEI; "" where the system no longer hands it to apps (Android 10 and later).
     */
    @SuppressLint("HardwareIds")
    public static String getImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "";
        }
        try {
            // Without the phone-state permission the system throws SecurityException, which
            // becomes an empty string here.
            return telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * MAC address of the Wi-Fi adapter, or null when there is none.
     */
    public static String getWifiMacAddress(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        if (wifiManager == null) {
            return null;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        // Also null when there is no connection info.
        return info == null ? null : info.getMacAddress();
    }

    public static boolean isWifiEnable(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public static void setWifi(Context context, boolean enabled) {
        WifiManager wifiManager = getWifiManager(context);
        // Does nothing when the Wi-Fi service is missing.
        if (wifiManager != null) {
            wifiManager.setWifiEnabled(enabled);
        }
    }

    private static WifiManager getWifiManager(Context context) {
        // Taken from the application context, so the service holds no reference to an activity or
        // service context passed in.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
