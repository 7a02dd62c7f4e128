/*
 * Reads and writes the guest-login switch as a boolean under one key in the app's default
 * SharedPreferences.
 */
package com.welritor.erp.library.ui.verify;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class GuestLoginUtil {
    public static final String PREFERENCE_KEY_ENABLE_GUEST_LOGIN = "EnableGuestLogin";

    /**
     * Tells apart "never stored" from a stored value. This matters because the getter below
     * reports true when the key is absent.
     */
    public static boolean containGuestLoginKey(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.contains(PREFERENCE_KEY_ENABLE_GUEST_LOGIN);
    }

    public static boolean enableGuestLogin(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREFERENCE_KEY_ENABLE_GUEST_LOGIN, true);
    }

    public static void enableGuestLogin(Context context, boolean enable) {
        // commit() writes synchronously on the calling thread.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREFERENCE_KEY_ENABLE_GUEST_LOGIN, enable).commit();
    }
}
