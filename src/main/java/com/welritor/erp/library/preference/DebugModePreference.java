/*
 * Keeps one on/off flag, ErrorDebugMode, in the app's default shared preferences:
 * toggleErrorDebugMode flips it and enableErrorDebugMode reads it, and both treat a missing key as
 * off.
 */
package com.welritor.erp.library.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DebugModePreference {
    public static void toggleErrorDebugMode(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        boolean mode = settings.getBoolean("ErrorDebugMode", false);
        // commit writes synchronously, so a read right after the toggle sees the new value.
        settings.edit().putBoolean("ErrorDebugMode", !mode).commit();
    }

    public static boolean enableErrorDebugMode(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean("ErrorDebugMode", false);
    }
}
