package com.welritor.android.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Remembers the last device code computed on this device for each fingerprint variant and tells whether a new
 * one matches it. A variant is told by the layout of its source, the '#' that join its parts (the old finger id
 * hashes IMEI#MAC#screen, the new one IMEI#MAC), so variants computed in turn don't take each other for a change.
 */
public class UniqueCodeHelper {
    private static final String PREFERENCES = "UniqueCode";
    private static final String KEY_CODE = "code";

    /**
     * True when no code was stored yet for the variant of source or the stored one equals code. The code is
     * stored in either case, so the next call of that variant compares against it.
     */
    public static boolean checkUniqueCode(Context context, String code, String source) {
        String key = KEY_CODE + source.replaceAll("[^#]", "");
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String oldCode = preferences.getString(key, "");
        boolean same = TextUtils.isEmpty(oldCode) || TextUtils.equals(oldCode, code);
        preferences.edit().putString(key, code).apply();
        return same;
    }
}
