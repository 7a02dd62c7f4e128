package com.welritor.xsupport.chipslayoutmanager.c.a;

import android.util.Log;

/**
 * Log calls: a at debug level, b at info level.
 */
public class c {

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.i(tag, msg);
    }
}
