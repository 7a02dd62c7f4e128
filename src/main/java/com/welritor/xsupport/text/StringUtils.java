/*
 * Null-tolerant string helpers for emptiness, exact and case-insensitive equality, matching
 * against several candidates, null-skipping concatenation and a plain decimal check.
 */
package com.welritor.xsupport.text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return (str == null || str.length() == 0);
    }

    public static boolean isEmpty(String str) {
        return isEmpty((CharSequence) str);
    }

    /**
     * The same reference, including two nulls, is equal, while a single null is not. Two Strings
     * use String.equals; other CharSequence types are compared char by char, so a StringBuilder
     * holding "ab" equals the String "ab".
     */
    public static boolean isEqual(CharSequence left, CharSequence right) {
        if (left == right) {
            return true;
        }
        // Short circuit based on length.
        if (left == null || right == null || left.length() != right.length()) {
            return false;
        }
        if ((left instanceof String) && (right instanceof String)) {
            return left.equals(right);
        }
        // Do an exhaustive comparison.
        for (int i = 0; i < left.length(); i++) {
            if (left.charAt(i) != right.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEqual(String left, String right) {
        return isEqual((CharSequence) left, (CharSequence) right);
    }

    /**
     * A null left matches a null candidate, and no candidates gives false.
     */
    public static boolean isEqualToAny(String left, String... right) {
        for (String copy : right) {
            if (isEqual(left, copy)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike isEqual, a null left is never equal, even to null.
     */
    public static boolean isEqualIgnoreCase(String left, String right) {
        if (left == null) {
            return false;
        }
        return left.equalsIgnoreCase(right);
    }

    public static boolean isEqualIgnoreCaseToAny(String left, String... right) {
        for (String copy : right) {
            if (isEqualIgnoreCase(left, copy)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null parts are skipped and a null or empty array gives "", so ("a", null, "b") gives "ab".
     */
    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        if (parts != null && parts.length > 0) {
            for (String part : parts) {
                if (part != null) {
                    builder.append(part);
                }
            }
        }
        return builder.toString();
    }

    /**
     * Is the string a number?
     */
    public static boolean isNumeric(String input) {
        if (StringUtils.isEmpty(input)) {
            return false;
        }
        // matches() needs the whole string to fit an optional minus, digits and an optional dot
        // with digits, so "-12.5" passes while "1.", ".5", "+1" and "1e3" fail.
        Matcher matcher = Pattern.compile("-?[0-9]+(\\.[0-9]+)?").matcher(input);
        return matcher.matches();
    }
}
