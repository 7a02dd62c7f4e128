package com.welritor.erp.extend.crash;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Crash reports: each one is a "&lt;time&gt;.crash" text file in the app's files directory, with
 * the app version and device ahead of the error text. Also collects the installed apps and the
 * device description for the terminal track log.
 */
public class CrashHandler {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Writes the error as a new crash file and returns the file's name (relative to the files
     * directory), or null when it could not be written.
     */
    public static String writeCrash(Context context, String error) {
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
        String fileName = time + ".crash";
        StringBuilder report = new StringBuilder();
        for (Map.Entry<String, String> entry : collectDevicesInfo(context).entrySet()) {
            report.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        report.append('\n').append(error == null ? "" : error);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(context.getFilesDir(), fileName));
            out.write(report.toString().getBytes(UTF8));
            return fileName;
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The file's text, or null when it cannot be read.
     */
    public static String readCrashFromFile(File file) {
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file), UTF8);
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) > 0) {
                text.append(buffer, 0, n);
            }
            return text.toString();
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Installed apps that are not system apps: package name to version name.
     */
    public static Map<String, String> collectAppsInfo(Context context) {
        Map<String, String> apps = new LinkedHashMap<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            apps.put(info.packageName, info.versionName == null ? "" : info.versionName);
        }
        return apps;
    }

    /**
     * This app's version and the device's make, model and system.
     */
    public static Map<String, String> collectDevicesInfo(Context context) {
        Map<String, String> device = new LinkedHashMap<>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            device.put("versionName", info.versionName == null ? "" : info.versionName);
            device.put("versionCode", String.valueOf(info.versionCode));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        device.put("BRAND", String.valueOf(Build.BRAND));
        device.put("MANUFACTURER", String.valueOf(Build.MANUFACTURER));
        device.put("MODEL", String.valueOf(Build.MODEL));
        device.put("RELEASE", String.valueOf(Build.VERSION.RELEASE));
        device.put("SDK_INT", String.valueOf(Build.VERSION.SDK_INT));
        return device;
    }

    /**
     * Puts the info as JSON text under the key.
     */
    public static void putInfo(Map<String, String> map, String key, Map<String, String> info) {
        map.put(key, new Gson().toJson(info));
    }
}
