package com.welritor.xsupport.chipslayoutmanager.util.log;

import android.util.Log;

/**
 * Log calls: debug at debug level, info at info level.
 */
public class DebugLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
