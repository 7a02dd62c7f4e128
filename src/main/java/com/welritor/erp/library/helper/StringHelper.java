package com.welritor.erp.library.helper;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Null-aware string helpers over TextUtils.
 */
public class StringHelper {

    /**
     * 判断某个字符串是否为空串或者null
     *
     * @param string 判定字符串是否为NULL或者空 若为NULL或者空串返回true 反之则为false
     * @return <ul>
     * <li>{@code true}:字符串为NULL</li>
     * <li>{@code true}:字符串为空串</li>
     * <li>{@code false}:字符串不为NULL或者空</li>
     * </ul>
     */
    public static boolean isNullOrEmpty(String string) {
        return TextUtils.isEmpty(string);
    }

    /**
     * 如果对象为空返回 <b>null</b>
     * <br>
     * 如果对象不为空调用<b>toString</b>
     *
     * @param object 可能为空或者非空的对象
     * @return <ul>
     * <li>返回对象为 : {@code null}</li>
     * <li> {@link Object#toString()}</li>
     * </ul>
     */
    public static String obj2Str(Object object) {
        return object == null ? null : object.toString();
    }

    /**
     * 如果对象为空返回 <b>&quot;&quot;</b>
     * <br>
     * 如果对象不为空调用<b>toString</b>
     *
     * @param object 可能为空或者非空的对象
     * @return <ul>
     * <li>返回对象为 : 空字符串(&quot;&quot;)</li>
     * <li> {@link Object#toString()}</li>
     * </ul>
     */
    public static String obj2Strchar(Object object) {
        return object == null ? "" : object.toString();
    }

    /**
     * 判断2个字符串内容是否相等
     * <br>
     * 注意 : 区分大小写
     *
     * @param str1 字符串内容1
     * @param str2 字符串内容2
     * @return <ul>
     * <li>{@code true}:2个字符串内容相等</li>
     * <li>{@code false}:2个字符串内容不相等</li>
     * </ul>
     */
    public static boolean equals(String str1, String str2) {
        // Two nulls are equal here.
        return TextUtils.equals(str1, str2);
    }

    /**
     * 判断字符串str和字符集合中的任意一个相等
     *
     * @param str     字符串内容
     * @param strings 字符集合
     * @return 与任意一个相等返回真，反之假
     */
    public static boolean equals(String str, String... strings) {
        // An empty argument list gives false; a null str matches a null entry.
        for (String string : strings) {
            boolean result = equals(str, string);
            if (result) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断2个字符串内容是否相等
     * <br>
     * 注意 : 忽略大小写
     *
     * @param string  字符串内容1
     * @param compare 字符串内容2
     * @return <ul>
     * <li>{@code true}:2个字符串内容相等</li>
     * <li>{@code false}:2个字符串内容不相等或字符串内容1为null</li>
     * </ul>
     */
    public static boolean equalsIgnoreCase(String string, String compare) {
        // A null first string is never equal, even when compare is also null.
        return string == null ? false : string.equalsIgnoreCase(compare);
    }


    /**
     * 判断字符串str和字符集合中的任意一个相等
     * 注意 : 忽略大小写
     *
     * @param str     字符串内容
     * @param strings 字符集合
     * @return 与任意一个相等返回真，反之假
     */
    public static boolean equalsIgnoreCase(String str, String... strings) {
        for (String string : strings) {
            boolean result = equalsIgnoreCase(str, string);
            if (result) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将字符串重复指定次数，返回拼接后的字符串
     *
     * @param str   要重复的字符串
     * @param count 重复次数
     * @return 拼接后的字符串
     */
    public static String repeat(String str, int count) {
        // A count of zero or less gives "".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < count; i++) {
            buffer.append(str);
        }
        return buffer.toString();
    }

    /**
     * 拼接
     */
    public static CharSequence concat(CharSequence... text) {
        return TextUtils.concat(text);
    }

    /**
     * 拼接一个字符为指定次数，返回一个拼接后的字符串
     *
     * @param ch     要拼接的字符
     * @param length 拼接次数
     * @return 拼接后的字符串
     */
    public static String repeat(char ch, int length) {
        // A negative length throws NegativeArraySizeException; zero gives "".
        char repeat[] = new char[length];
        for (int i = 0; i < repeat.length; i++) {
            repeat[i] = ch;
        }
        return new String(repeat);
    }

    /**
     * 判断是否为数字
     */
    public static boolean isNumeric(String num) {
        if (isNullOrEmpty(num)) {
            return false;
        }
        // Accepts an optional leading minus, digits, and an optional fraction with at least one
        // digit, so "1.", ".5", "+1" and "1e3" are rejected.
        Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
        return pattern.matcher(num).matches();
    }
}
