/*
 * Reads the current moment from the default Calendar, either as a Date or as epoch milliseconds.
 */
package com.welritor.health.application.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期，时间工具~
 */
public class DateTimeUtils {
    public static Date now() {
        return Calendar.getInstance().getTime();
    }

    public static Long getTime() {
        return Calendar.getInstance().getTimeInMillis();
    }
}
