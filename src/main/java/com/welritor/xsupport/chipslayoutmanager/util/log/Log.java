/*
 * Sends error messages with their tag straight to Android's Log.e.
 */
package com.welritor.xsupport.chipslayoutmanager.util.log;

/**
 * Error log.
 */
public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
