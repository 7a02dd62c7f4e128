/*
 * Static string helpers for splitting and joining on a separator, null-aware comparison,
 * repetition, concatenation and a numeric check. Most comparison and emptiness methods funnel into
 * checkEmpty or checkEquals. obj2Strchar and checkNull differ from obj2Str only in returning ""
 * instead of null.
 */
package com.welritor.erp.library.utils;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class StringUtils {
    public StringUtils() {
    }

    /**
     * str must not be null. The separator is prefixed with a backslash before split so a single
     * regex metacharacter such as "|" matches literally: "a|b" with "|" yields "a" and "b", which
     * are then handed to ListUtils.arrayToSet.
     */
    public static ArrayList<String> stringToList(String str, String separator) {
        if (checkEmpty(separator)) {
            throw new NullPointerException("分隔符不能为空");
        }
        return ListUtils.arrayToSet(str.split("\\" + separator));
    }

    /**
     * Separators go only between items, so ["a","b","c"] with "," gives "a,b,c", and an empty list
     * gives "".
     */
    public static String listToString(ArrayList<String> arrayList, String separator) {
        if (checkEmpty(separator)) {
            throw new NullPointerException("分隔符不能为空");
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String s : arrayList) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(s);
            i++;
        }
        return sb.toString();
    }

    public static boolean checkEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * The same reference, including two nulls, is equal, and a single null is unequal. Two Strings
     * use String.equals; other CharSequence types are compared character by character after the
     * length check.
     */
    public static boolean checkEquals(CharSequence charSequence1, CharSequence charSequence2) {
        if (charSequence1 == charSequence2) {
            return true;
        } else if (charSequence1 != null && charSequence2 != null) {
            int length1 = charSequence1.length();
            if (length1 == charSequence2.length()) {
                if (charSequence1 instanceof String && charSequence2 instanceof String) {
                    return charSequence1.equals(charSequence2);
                } else {
                    for (int i = 0; i < length1; i++) {
                        if (charSequence1.charAt(i) != charSequence2.charAt(i)) {
                            return false;
                        }
                    }

                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isNullOrEmpty(String value) {
        return checkEmpty(value);
    }

    public static String obj2Str(Object object) {
        return object == null ? null : object.toString();
    }

    public static String obj2Strchar(Object object) {
        return object == null ? "" : object.toString();
    }

    public static boolean equals(String str, String str1) {
        return checkEquals(str, str1);
    }

    /**
     * True if str matches any element; an empty array returns false.
     */
    public static boolean equals(String str, String... equalsArray) {
        for (String item : equalsArray) {
            if (equals(str, item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null str is never equal, even to null.
     */
    public static boolean equalsIgnoreCase(String str, String str1) {
        return str == null ? false : str.equalsIgnoreCase(str1);
    }

    public static boolean equalsIgnoreCase(String str, String... equalsArray) {
        for (String item : equalsArray) {
            if (equalsIgnoreCase(str, item)) {
                return true;
            }
        }
        return false;
    }

    public static String repeat(String text, int count) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < count; i++) {
            stringBuffer.append(text);
        }
        return stringBuffer.toString();
    }

    public static String repeat(char text, int count) {
        // A negative count makes the array allocation throw NegativeArraySizeException.
        char[] res = new char[count];
        for (int i = 0; i < res.length; i++) {
            res[i] = text;
        }
        return new String(res);
    }

    /**
     * Null elements are skipped, so concat("a", null, "b") returns "ab".
     */
    public static String concat(String... args) {
        StringBuilder stringBuilder = new StringBuilder();
        if (args != null && args.length > 0) {
            for (String item : args) {
                if (item != null) {
                    stringBuilder.append(item);
                }
            }
        }
        return stringBuilder.toString();
    }

    public static boolean isNumeric(String str) {
        if (isNullOrEmpty(str)) {
            return false;
        }
        // Accepts an optional leading minus and an optional fraction with at least one digit:
        // "-12.5" passes, while "1." and "+3" do not.
        Pattern p = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
        return p.matcher(str).matches();
    }

    public static String checkNull(String str) {
        return str==null?"":str;
    }
}
