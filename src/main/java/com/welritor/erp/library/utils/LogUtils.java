/*
 * Static wrappers that pass a tag and message straight to android.util.Log, plus a tag builder
 * from a class name.
 */
package com.welritor.erp.library.utils;

import android.util.Log;

public class LogUtils {
    private static final String LOG_PREFIX = "erp_";

    public static String makeLogTag(Class cls) {
        // A class named Foo gives the tag erp_Foo.
        return LOG_PREFIX + cls.getSimpleName();
    }

    public static void LOGD(String tag, String message) {
        Log.d(tag, message);
    }

    public static void LOGV(String tag, String message) {
        Log.v(tag, message);
    }

    public static void LOGW(String tag, String message) {
        Log.w(tag, message);
    }
}
