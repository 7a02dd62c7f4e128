package com.welritor.erp.library.utils;

import android.content.Context;

import com.welritor.android.ApplicationLoader;

/**
 * The application's package name, sent to the servers as APPID/PACKAGE.
 */
public class AppInfoUtils {

    public static String getPackage() {
        return getPackage(ApplicationLoader.applicationContext);
    }

    public static String getPackage(Context context) {
        return context.getPackageName();
    }

    public static String getPackageName(Context context) {
        return getPackage(context);
    }
}
