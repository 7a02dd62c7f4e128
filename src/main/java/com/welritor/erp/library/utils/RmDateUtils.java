/*
 * Date helpers built on SimpleDateFormat and Calendar: pattern constants, the current time,
 * parsing with the locale's default pattern, formatting with a yyyy-MM-dd default, Calendar
 * conversion, and same-day or same-month checks. Every formatter and Calendar is created per call,
 * and all field comparisons use the default time zone.
 */
package com.welritor.erp.library.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RmDateUtils {

    /**
     * The ZH patterns use Chinese unit characters as separators.
     */
    public static final String FORMAT_DATETIME_ZH = "yyyy年MM月dd日 HH时mm分ss秒";
    public static final String FORMAT_DATE_ZH1 = "yyyy年MM月dd日";
    public static final String FORMAT_DATE_ZH3 = "yyyy年MM月";
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    public static final String FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss";

    //获取系统日期对象
    public static Date getSystemDate() {
        return new Date(System.currentTimeMillis());
    }

    //获取系统的日期对象
    public static Calendar getSystemCalendar() {
        return Calendar.getInstance();
    }

    public static Date parse(String dateString) {
        // Uses SimpleDateFormat's default pattern for the locale; unparseable text is logged and
        // returns null instead of throwing.
        DateFormat format = new SimpleDateFormat();
        try {
            return format.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将字符串解析为日期对象
     *
     * @param dateString
     * @return
     * @throws ParseException
     */
    public static Date parseToDate(String dateString) throws ParseException {
        // Empty input gives null; otherwise failures propagate as ParseException, unlike parse
        // above.
        if (TextUtils.isEmpty(dateString)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat();
        return format.parse(dateString);
    }

    /**
     * 将日期对象格式化为字符串
     *
     * @param date
     * @param format
     * @return
     */
    public static String parseToString(Date date, String format) {
        // A null date gives an empty string, whereas FormatToString returns null.
        if (date == null) {
            return "";
        }
        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd"; //如果格式为空，则等于该格式.
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    /**
     * Compares year, then month, then day of month through the deprecated Date getters, ignoring
     * the time: two instants on the same day at different hours give 0. Both dates must be
     * non-null.
     */
    public static int compareForDay(Date one, Date two) {
        int oneYear = one.getYear(), twoYear = two.getYear();
        if (oneYear < twoYear) {
            return -1;
        } else if (oneYear > twoYear) {
            return 1;
        } else {
            int oneMonth = one.getMonth(), twoMonth = two.getMonth();
            if (oneMonth < twoMonth) {
                return -1;
            } else if (oneMonth > twoMonth) {
                return 1;
            } else {
                int oneDay = one.getDate(), twoDay = two.getDate();
                if (oneDay < twoDay) {
                    return -1;
                } else if (oneDay > twoDay) {
                    return 1;
                }
                return 0;
            }
        }
    }

    //设置日期
    public static Calendar dateToCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        // clear resets all fields before setTime applies the instant in the default time zone.
        calendar.clear();
        calendar.setTime(date);
        return calendar;
    }

    //获取日期
    public static Date calendarToDate(Calendar calendar) {
        return calendar.getTime();
    }

    public static String FormatToString(Date date, String dateFormat) {
        // A null date gives null, and an empty or null pattern becomes yyyy-MM-dd;
        // RCPDataTableCellUtils.getDate relies on this default.
        if (date == null)
            return null;
        if (dateFormat == null || dateFormat.length() <= 0) {
            dateFormat = "yyyy-MM-dd";
        }
        return new SimpleDateFormat(dateFormat).format(date);

    }

    //获取时间的毫秒
    public static long getTimeInMillis(Date date) {
        // The result matches the Date's own millisecond value; the Calendar only passes it
        // through.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(date);
        return calendar.getTimeInMillis();
    }

    public static long getNowDateMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * 返回一个布尔值,确定给出的日期是否和同一日期.
     *
     * @param date1 日期1
     * @param date2 日期2
     * @return boolean
     */
    public static boolean isSameDate(Date date1, Date date2) {
        // Create Calendar object.
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date1);
        // Create Calendar2 object.
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);

        // Compares YEAR, MONTH and DATE, so the time of day is ignored.
        return calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                calendar.get(Calendar.DATE) == calendar2.get(Calendar.DATE);
    }

    /**
     * 返回一个布尔值,确定给出的日期是否和同一日期月份
     *
     * @param dateOne 日期1
     * @param dateTwo 日期2
     * @return boolean
     */
    public static boolean isSameMonth(Date dateOne, Date dateTwo) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateOne);
        // Create Calendar2 object.
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(dateTwo);
        // Only year and month are compared, so any two days of the same month match.
        return calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH);
    }

    /**
     * 两个时间转换为日历时间，比较是否是同一年同一天
     *
     * @param firstTimeMills  时间戳
     * @param secondTimeMills 时间戳
     * @return 同一天 true，否则false
     */
    public static boolean isSameDay(long firstTimeMills, long secondTimeMills) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTimeInMillis(firstTimeMills);
        calendar2.setTimeInMillis(secondTimeMills);
        // YEAR plus DAY_OF_YEAR identifies a calendar day, so no month comparison is needed.
        return (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)) && (calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR));
    }

}
