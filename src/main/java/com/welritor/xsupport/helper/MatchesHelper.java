/*
 * Gives short names for four text checks and rewrites; each method delegates unchanged to
 * xsupport.util.StringUtils, so results and null handling are that class's.
 */
package com.welritor.xsupport.helper;

import com.welritor.xsupport.util.StringUtils;

import java.util.List;

/**
 * Regex checks and replacements, done by StringUtils.
 */
public class MatchesHelper {

    public static boolean isNum(String str) {
        return StringUtils.isDecimal(str);
    }

    /**
     * Takes the pattern first and the text second, while replace takes the text first.
     */
    public static List<String> getMatchesString(String reg, String str) {
        return StringUtils.findAll(reg, str);
    }

    public static String replace(String str, String regex, String replacement) {
        return StringUtils.replaceMatches(str, regex, replacement);
    }

    public static boolean isDateFormat(String str) {
        return StringUtils.isDatePattern(str);
    }
}
