/*
 * Static helpers that compute the start and end of a day, week, month, quarter or year, working
 * from the current time or from given numbers, plus a yyyy-MM-dd formatter. Every Calendar used is
 * created inside the call, so no state is shared, and the default time zone and locale apply. The
 * relative methods (previous month, year or quarter) reduce their input to a year and a zero-based
 * month and call getFirstDayOfMonth or getLastDayOfMonth. The week methods reduce to
 * getFirstDayOfWeek or getLastDayOfWeek on a Date. Fields are set without clearing the clock, so
 * returned Dates carry the current time of day rather than midnight.
 */
package com.welritor.erp.library.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * 设置日期
     *
     * @param year
     * @param month 从1开始的月份
     * @param day
     */
    public static Calendar setCalendar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // The month argument is one-based here, unlike getFirstDayOfMonth and getLastDayOfMonth,
        // which take Calendar's zero-based month. Month 3 becomes Calendar value 2 (March). The
        // current hour, minute and second stay in the result.
        calendar.set(year, month - 1, day);
        return calendar;
    }

    /**
     * 获得当前日期
     */
    public static Date getDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }

    /**
     * 获得昨日日期
     */
    public static Date getLastDay() {
        Calendar calendar = Calendar.getInstance();
        // add carries over month and year borders, so on the first of a month this gives the last
        // day of the previous month.
        calendar.add(Calendar.DATE, -1);
        return calendar.getTime();
    }

    /**
     * 获得上月的开始日期
     */
    public static Date getBeginDayOfBeforeMonth() {
        Calendar calendar = Calendar.getInstance();
        // In January MONTH is 0, so month -1 is passed. The default lenient Calendar treats that
        // as December of the previous year.
        return getFirstDayOfMonth(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) - 1));
    }

    /**
     * 获得上月的结束日期
     */
    public static Date getEndDayOfBeforeMonth() {
        Calendar calendar = Calendar.getInstance();
        // Same -1 month as the begin method; getLastDayOfMonth resolves it to the last day of that
        // month.
        return getLastDayOfMonth(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) - 1));
    }

    /**
     * 获得本月的开始日期
     */
    public static Date getBeginDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * 获得本月的结束日期
     */
    public static Date getEndDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // getActualMaximum gives the length of the current month, for example 28 or 29 for
        // February and 31 for January.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));
        return calendar.getTime();
    }

    /**
     * 获得本周开始日期
     */
    public static Date getBeginDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        return getFirstDayOfWeek(calendar.getTime());
    }

    /**
     * 获得本周的结束日期
     */
    public static Date getEndDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        return getLastDayOfWeek(calendar.getTime());
    }

    /**
     * 获得上周开始日期
     */
    public static Date getBeginDayOfBeforeWeek() {
        Calendar calendar = Calendar.getInstance();
        // Stepping seven days back from today also crosses into the previous year when needed.
        calendar.add(Calendar.DATE, -7);
        return getFirstDayOfWeek(calendar.getTime());
    }

    /**
     * 获得上周的结束日期
     */
    public static Date getEndDayOfBeforeWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -7);
        return getLastDayOfWeek(calendar.getTime());
    }

    /**
     * 获得上年的开始日期
     */
    public static Date getBeginDayOfBeforeYear() {
        // Month 0 is January here, because getFirstDayOfMonth takes zero-based months.
        return getFirstDayOfMonth((Calendar.getInstance().get(Calendar.YEAR) - 1), 0);
    }

    /**
     * 获得上年的结束日期
     */
    public static Date getEndDayOfBeforeYear() {
        // Month 11 is December, and its end comes from rolling back from its first day.
        return getLastDayOfMonth((Calendar.getInstance().get(Calendar.YEAR) - 1), 11);
    }

    /**
     * 获得本年的开始日期
     */
    public static Date getBeginDayOfYear() {
        return getFirstDayOfMonth((Calendar.getInstance().get(Calendar.YEAR)), 0);
    }

    /**
     * 获得本年的结束日期
     */
    public static Date getEndDayOfYear() {
        return getLastDayOfMonth((Calendar.getInstance().get(Calendar.YEAR)), 11);
    }

    /**
     * 获得指定日期所在周的第一天
     */
    public static Date getFirstDayOfWeek(Date date) {
        Calendar c = Calendar.getInstance();
        // Fixing the first day to Sunday makes the week run Sunday to Saturday whatever the
        // default locale's week start is.
        c.setFirstDayOfWeek(Calendar.SUNDAY);
        c.setTime(date);
        // Setting DAY_OF_WEEK moves within the week of the given date. A week that straddles a
        // month or year border can therefore return a day in the previous month or year.
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        return c.getTime();
    }

    /**
     * 获得指定日期所在周的最后一天
     */
    public static Date getLastDayOfWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.SUNDAY);
        c.setTime(date);
        // SUNDAY + 6 equals SATURDAY (1 + 6 = 7), the last day of a Sunday-first week.
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek() + 6);
        return c.getTime();
    }

    /**
     * 获得年某周的第一天
     */
    public static Date getFirstDayOfWeek(int year, int week) {
        Calendar calCal = Calendar.getInstance();
        calCal.set(Calendar.YEAR, year);
        calCal.set(Calendar.MONTH, Calendar.JANUARY);
        calCal.set(Calendar.DATE, 1);
        Calendar calFirstDate = (Calendar) calCal.clone();
        // Week n is reached by adding (n - 1) * 7 days to January 1. Week 1 stays on January 1 and
        // week 3 lands on January 15. The result is the Sunday of that week, which for week 1 can
        // fall in the previous year. Week 0 or less steps back before January 1.
        calFirstDate.add(Calendar.DATE, ((week - 1) * 7));
        return getFirstDayOfWeek(calFirstDate.getTime());
    }

    /**
     * 获得年某周的最后一天
     */
    public static Date getLastDayOfWeek(int year, int week) {
        Calendar calCal = Calendar.getInstance();
        calCal.set(Calendar.YEAR, year);
        calCal.set(Calendar.MONTH, Calendar.JANUARY);
        calCal.set(Calendar.DATE, 1);
        Calendar calFirstDate = (Calendar) calCal.clone();
        calFirstDate.add(Calendar.DATE, ((week - 1) * 7));
        // Same offset as the first-day variant, ending on the Saturday of that week.
        return getLastDayOfWeek(calFirstDate.getTime());
    }

    /**
     * 获取年月的第一天
     * 年或月为空时，取当前的年或月
     */
    public static Date getFirstDayOfMonth(Integer year, Integer month) {
        Calendar calendar = Calendar.getInstance();
        // Here month is zero-based (0 = January, 11 = December). A null year or month takes the
        // current one, so (null, 0) is January 1 of this year.
        year = (year == null ? calendar.get(Calendar.YEAR) : year);
        month = (month == null ? calendar.get(Calendar.MONTH) : month);
        calendar.set(year, month, 1);
        return calendar.getTime();
    }

    /**
     * 获取年月的最后一天
     */
    public static Date getLastDayOfMonth(Integer year, Integer month) {
        Calendar calendar = Calendar.getInstance();
        year = (year == null ? calendar.get(Calendar.YEAR) : year);
        month = (month == null ? calendar.get(Calendar.MONTH) : month);
        calendar.set(year, month, 1);
        // roll changes only the day, without carrying into the month. Rolling day 1 back by one
        // therefore wraps to that month's last day: 28, 29, 30 or 31.
        calendar.roll(Calendar.DATE, -1);
        return calendar.getTime();
    }

    /**
     * 获得日期所在的季度
     */
    public static int getQuarterOfYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Zero-based months divide into quarters by three: MONTH 7 (August) gives 7 / 3 + 1 = 3.
        return calendar.get(Calendar.MONTH) / 3 + 1;
    }

    /**
     * 获得当前季度的第一天
     */
    public static Date getFirstDayOfQuarter() {
        Calendar calendar = Calendar.getInstance();
        return getFirstDayOfQuarter(calendar.get(Calendar.YEAR), getQuarterOfYear(calendar.getTime()));
    }

    /**
     * Last day of the quarter containing today, found through the same year and quarter lookup as
     * getFirstDayOfQuarter().
     */
    public static Date getLastDayOfQuarter() {
        Calendar calendar = Calendar.getInstance();
        return getLastDayOfQuarter(calendar.get(Calendar.YEAR), getQuarterOfYear(calendar.getTime()));
    }

    /**
     * First day of the quarter before the current one. When today is in quarter 1, this is October
     * 1 of the previous year.
     */
    public static Date getFirstDayOfLastQuarter() {
        Calendar calendar = Calendar.getInstance();
        return getFirstDayOfLastQuarter(calendar.get(Calendar.YEAR), getQuarterOfYear(calendar.getTime()));
    }

    /**
     * Last day of the previous quarter. In quarter 1 this is December 31 of the previous year.
     */
    public static Date getLastDayOfLastQuarter() {
        Calendar calendar = Calendar.getInstance();
        return getLastDayOfLastQuarter(calendar.get(Calendar.YEAR), getQuarterOfYear(calendar.getTime()));
    }

    /**
     * 获得指定季度的第一天
     */
    public static Date getFirstDayOfQuarter(Integer year, Integer quarter) {
        Calendar calendar = Calendar.getInstance();
        Integer month = new Integer(0);
        // Quarters 1 to 4 map to their first zero-based month: 0, 3, 6 or 9. Any other number
        // falls back to the current month. Comparing the Integer with an int unboxes it, so a null
        // quarter throws NullPointerException, while a null year is filled in by
        // getFirstDayOfMonth.
        month = (quarter == 1 ? 0 : (quarter == 2 ? 3 : (quarter == 3 ? 6 : (quarter == 4 ? 9 : calendar
                .get(Calendar.MONTH)))));
        return getFirstDayOfMonth(year, month);
    }

    /**
     * 获得指定季度的最后一天
     */
    public static Date getLastDayOfQuarter(Integer year, Integer quarter) {
        Calendar calendar = Calendar.getInstance();
        Integer month = new Integer(0);
        // Maps each quarter to its last month (2, 5, 8 or 11), with the same fallback and null
        // rules as getFirstDayOfQuarter.
        month = (quarter == 1 ? 2 : (quarter == 2 ? 5 : (quarter == 3 ? 8 : (quarter == 4 ? 11 : calendar
                .get(Calendar.MONTH)))));
        return getLastDayOfMonth(year, month);
    }

    /**
     * 获得上季度的第一天
     */
    public static Date getFirstDayOfLastQuarter(Integer year, Integer quarter) {
        Calendar calendar = Calendar.getInstance();
        Integer month = new Integer(0);
        // Quarter 1 wraps to quarter 4 of the year before, so the year is decremented here. A null
        // year throws on that subtraction.
        if (quarter == 1) {
            month = 9;
            year = year - 1;
        } else {
            // Quarters 2 to 4 step back to the first month of the preceding quarter in the same
            // year.
            month = (quarter == 2 ? 0 : (quarter == 3 ? 3 : (quarter == 4 ? 6 : calendar.get(Calendar.MONTH))));
        }
        return getFirstDayOfMonth(year, month);
    }

    /**
     * 获得上季度的最后一天
     */
    public static Date getLastDayOfLastQuarter(Integer year, Integer quarter) {
        Calendar calendar = Calendar.getInstance();
        Integer month = new Integer(0);
        // Same wrap as getFirstDayOfLastQuarter, ending in December of the year before.
        if (quarter == 1) {
            month = 11;
            year = year - 1;
        } else {
            month = (quarter == 2 ? 2 : (quarter == 3 ? 5 : (quarter == 4 ? 8 : calendar.get(Calendar.MONTH))));
        }
        return getLastDayOfMonth(year, month);
    }

    /**
     * 格式化日期
     */
    public static String formatDate(Date date) {
        // A new formatter per call means no SimpleDateFormat, which is not thread-safe, is shared
        // between callers.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
