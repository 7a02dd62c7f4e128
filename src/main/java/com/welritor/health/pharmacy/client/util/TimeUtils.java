/*
 * Splits a count of seconds into zero-padded hour, minute and second strings, and holds shared
 * date patterns.
 */
package com.welritor.health.pharmacy.client.util;

import java.text.SimpleDateFormat;

public class TimeUtils {
    /**
     * Values of 10 or more pass through unchanged; any value below 10, negatives included, gets a
     * leading 0.
     */
    public static String padZero(int number) {
        if (number < 10) {
            return "0" + number;
        }

        return number + "";
    }

    public static String padZero(long number) {
        if (number < 10) {
            return "0" + number;
        }

        return number + "";
    }

    /**
     * Returns [hh, mm, ss]. For 3725: minutes 62, hour 1, remaining minute 2, second 5, giving
     * [01, 02, 05]. Hours are not capped at 24, so 90000 gives 25 in the first slot.
     */
    public static String[] splitTime(long time) {
        String[] strings = new String[3];
        // 秒
        if (time < 60) {
            strings[0] = "00";
            strings[1] = "00";
            strings[2] = padZero((int) time);
            return strings;
        }

        // 分
        int minute = (int) (time / 60);
        if (minute < 60) {
            time = time % 60;
            strings[0] = "00";
            strings[1] = padZero(minute);
            strings[2] = padZero(time);
            return strings;
        }

        // 时
        int hour = minute / 60;
        minute = minute % 60;
        time = time % 60;

        strings[0] = padZero(hour);
        strings[1] = padZero(minute);
        strings[2] = padZero(time);

        return strings;
    }

    /**
     * SimpleDateFormat keeps mutable state, so each shared instance must be used from one thread
     * at a time.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static final SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    public static final SimpleDateFormat chineseMonthDayFormat = new SimpleDateFormat("MM月dd日");
}
