/*
 * Static helpers that check and rewrite strings with regular expressions.
 */
package com.welritor.xsupport.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static boolean isDecimal(String str) {
        // Accepts an optional sign, an integer part with no leading zeros, and an optional
        // fraction of at least one digit: "-0.5" and "12" match, "012" and "1." do not.
        return str != null && str.matches("^(\\+|-)?(0|([1-9]\\d*))(\\.\\d+)?$");
    }

    public static boolean isInteger(String str) {
        // The integer rule from isDecimal without a fraction: "+7" matches, "07" and "1.0" do not.
        return str != null && str.matches("^((\\+|-)?(0|([1-9]\\d*)))$");
    }

    /**
     * 获取所有匹配正则的字符串
     *
     * @param reg 正则表达式
     * @param str 输入字符串
     */
    public static List<String> findAll(String reg, String str) {
        Pattern pattern = Pattern.compile(reg);
        Matcher m = pattern.matcher(str);
        List<String> list = new ArrayList<>();
        while (m.find()) {
            // group(0) is the whole match, so capture groups in reg do not change what is
            // collected. No match gives an empty list.
            list.add(m.group(0));
        }
        return list;
    }

    /**
     * 正则替换,推荐调用前预编译好Pattern
     *
     * @param str         输入字符串
     * @param regex       正则表达式
     * @param replacement 用来替换的字符串
     */
    public static String replaceMatches(String str, String regex, String replacement) {
        // Null or empty input returns an empty string rather than null.
        if (TextUtils.isEmpty(str)) return "";

        return str.replaceAll(regex, replacement);
    }

    /**
     * 判断是否为日期格式表达式,如 yyyy-MM-dd
     *
     * @param str 输入字符串
     */
    public static boolean isDatePattern(String str) {
        // Needs two or four y's at the start, then MM and later dd: "yyyy-MM-dd" and "yy/MM/dd"
        // match, "dd-MM-yyyy" does not, because matches tests the whole string.
        return !TextUtils.isEmpty(str) && str.matches("(y{2}|y{4}).*M{2}.*d{2}.*");
    }

}
