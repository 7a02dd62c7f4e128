/*
 * Converts dates to and from a count of 1/10000-millisecond ticks since 0001-01-03 00:00:00 in the
 * default time zone. It also converts text to and from UTF-8 bytes for RcpWriter. dateToLong drops
 * milliseconds, because it rebuilds the date from its formatted year-to-second fields.
 */
package com.welritor.rcp;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils2 {

    public static byte[] toUtf8Bytes(String value) throws UnsupportedEncodingException {
        return value.getBytes("UTF-8");
    }

    public static String fromUtf8Bytes(byte[] value) throws UnsupportedEncodingException {
        return new String(value, 0, value.length, "UTF-8");
    }

    // time is counted in units of 1/10000 ms from 0001-01-03 00:00:00
    public static Date longToDate(long time){
		// Integer division drops any part below one millisecond; for example, 12,345,678 ticks
		// give 1,234 ms.
		long ms = time / 10000;

        Calendar startDate = Calendar.getInstance();
        startDate.clear();
        startDate.set(1, Calendar.JANUARY, 3, 0, 0, 0);
        long baseTimeMs = startDate.getTimeInMillis();
        startDate.clear();
        startDate.setTimeInMillis(baseTimeMs+ms);
        return startDate.getTime();
    }

    @SuppressWarnings( "deprecation")
    public static long dateToLong(Date date) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss");
        String dateText=simpleDateFormat.format(date);
        String dateFields [] = dateText.split("/");

        //0001年1月3日
        Calendar jan3 = Calendar.getInstance();
        jan3.clear();
        jan3.set(Calendar.YEAR, 1);
        jan3.set(Calendar.MONTH, Calendar.JANUARY);
        jan3.set(Calendar.DAY_OF_MONTH, 3);
        jan3.set(Calendar.HOUR_OF_DAY, 0);
        jan3.set(Calendar.MINUTE, 0);
        jan3.set(Calendar.SECOND, 0);

        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.clear();
        dateCalendar.set(Integer.parseInt(dateFields[0]), Integer.parseInt(dateFields[1])-1, Integer.parseInt(dateFields[2]), Integer.parseInt(dateFields[3]), Integer.parseInt(dateFields[4]), Integer.valueOf(dateFields[5]));


        // A date exactly one day after the base gives 86,400,000 ms, which is returned as
        // 864,000,000,000 ticks.
        long ms = dateCalendar.getTimeInMillis()-jan3.getTimeInMillis();
		ms *= 10000;
        return ms;
    }
}
