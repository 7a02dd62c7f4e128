package com.welritor.erp.library.utils;

import android.os.Bundle;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ConvertUtil {

    /**
     * Each key of the bundle with its value as text (null stays null). A null bundle gives an
     * empty map.
     */
    public static HashMap<String, String> bundleToMap(Bundle bundle) {
        HashMap<String, String> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                map.put(key, value == null ? null : value.toString());
            }
        }
        return map;
    }

    /**
     * A Date as it is, a number as milliseconds, or text as "yyyy-MM-dd HH:mm:ss" or
     * "yyyy-MM-dd"; anything else gives null.
     */
    public static Date toDate(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        if (value != null) {
            String text = value.toString().trim();
            for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
                try {
                    return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
                } catch (ParseException e) {
                    // try the next pattern
                }
            }
        }
        return null;
    }

    /**
     * A number's integer part, or text read as a number; null or anything unreadable gives 0.
     */
    public static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return new BigDecimal(value.toString().trim()).intValue();
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Null becomes "".
     */
    public static String toString(Object value) {
        return value == null ? "" : value.toString();
    }
}
