package com.welritor.android.common;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class FormatUtils {

    /**
     * Normalises "H:M:S" to "HH:MM:SS"; empty input or anything without exactly three parts gives
     * "00:00:00".
     */
    public static String formatValue(String sourceValue) {
        if (TextUtils.isEmpty(sourceValue)) {
            return toTimeText(0, 0, 0);
        }
        String[] times = sourceValue.split(":");
        if (times.length != 3) {
            return toTimeText(0, 0, 0);
        }
        return toTimeText(toTimeValue(times[0]), toTimeValue(times[1]), toTimeValue(times[2]));
    }

    /**
     * One time field as a number; empty or non-numeric input gives 0.
     */
    public static int toTimeValue(String input) {
        if (TextUtils.isEmpty(input)) {
            return 0;
        }
        try {
            return Integer.parseInt(input.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String toTimeText(int hour, int minute, int second) {
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * Splits a ';'-separated list, dropping empty entries; null or empty input gives an empty list.
     */
    public static List<String> splitToList(String source) {
        List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(source)) {
            return result;
        }
        for (String item : source.split(";")) {
            if (!TextUtils.isEmpty(item)) {
                result.add(item);
            }
        }
        return result;
    }
}
