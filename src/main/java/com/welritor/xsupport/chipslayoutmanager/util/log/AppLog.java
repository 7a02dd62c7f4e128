package com.welritor.xsupport.chipslayoutmanager.util.log;

/**
 * Debug log of the app.
 */
public class AppLog {

    public static void debug(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
