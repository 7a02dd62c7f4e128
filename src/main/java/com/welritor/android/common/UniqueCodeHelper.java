package com.welritor.android.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Remembers the last device code computed on this device and tells whether a new one matches it.
 */
public class UniqueCodeHelper {
    private static final String PREFERENCES = "UniqueCode";
    private static final String KEY_CODE = "code";

    /**
     * True when no code was stored yet or the stored one equals code. The code is stored in either
     * case, so the next call compares against it.
     */
    public static boolean checkUniqueCode(Context context, String code, String source) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String oldCode = preferences.getString(KEY_CODE, "");
        boolean same = TextUtils.isEmpty(oldCode) || TextUtils.equals(oldCode, code);
        preferences.edit().putString(KEY_CODE, code).apply();
        return same;
    }
}
