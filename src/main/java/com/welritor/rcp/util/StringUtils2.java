/*
 * Null-tolerant string helpers built on Android TextUtils.
 */
package com.welritor.rcp.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils2 {
    /**
     * True for null or zero-length text; whitespace-only text does not count as empty.
     */
    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public static String toStringOrNull(Object value) {
        return value == null ? null : value.toString();
    }

    public static String toStringOrEmpty(Object value) {
        return value == null ? "" : value.toString();
    }

    public static boolean equals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean equalsAny(String a, String... b) {
        for (String s : b) {
            if (equals(a, s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null first argument gives false even when the second is also null, unlike equals above,
     * where two nulls match.
     */
    public static boolean equalsIgnoreCase(String a, String b) {
        if (a == null) {
            return false;
        }
        return a.equalsIgnoreCase(b);
    }

    public static boolean equalsIgnoreCaseAny(String a, String... b) {
        for (String s : b) {
            if (equalsIgnoreCase(a, s)) {
                return true;
            }
        }
        return false;
    }

    public static CharSequence concat(CharSequence... values) {
        return TextUtils.concat(values);
    }

    public static boolean isNumeric(String str) {
        if (isEmpty(str)) {
            return false;
        }
        // Accepts an optional minus sign, digits and an optional fraction with at least one digit,
        // matched against the whole string: "-12.5" passes, while "+1", ".5", "1." and "1e3" fail.
        Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }
}
