package com.welritor.xsupport.helper;

import com.welritor.xsupport.util.StringUtils2;

import java.util.List;

/**
 * Regex checks and replacements, done by StringUtils2.
 */
public class MatchesHelper {

    public static boolean isNum(String str) {
        return StringUtils2.isDecimal(str);
    }

    public static List<String> getMatchesString(String reg, String str) {
        return StringUtils2.findAll(reg, str);
    }

    public static String replace(String str, String regex, String replacement) {
        return StringUtils2.replaceMatches(str, regex, replacement);
    }

    public static boolean isDateFormat(String str) {
        return StringUtils2.isDatePattern(str);
    }
}
