/*
 * Keeps a date row's bounds as Calendar objects parsed from digit strings. Text that
 * MatchesHelper.isNum rejects leaves that bound null.
 */
package com.welritor.xsupport.ui.input.model;

import com.welritor.xsupport.helper.MatchesHelper;

import java.util.Calendar;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATE;

/**
 * A date row, type 103. Its bounds are times given in ms, or in seconds when 10 digits long.
 */
public class DateInputItem extends InputItem implements RangeInputItem {
    private Calendar min;
    private Calendar max;

    public DateInputItem(String key) {
        this(key, INPUT_TYPE_DATE);
    }

    public DateInputItem(String key, int inputType) {
        super(key, inputType);
    }

    @Override
    public void setMin(String min) {
        this.min = toCalendar(min);
    }

    @Override
    public void setMax(String max) {
        this.max = toCalendar(max);
    }

    public Calendar getMin() {
        return min;
    }

    public Calendar getMax() {
        return max;
    }

    /**
     * A rejected bound gives null rather than an exception, so getMin and getMax callers must
     * handle null.
     */
    private static Calendar toCalendar(String value) {
        if (!MatchesHelper.isNum(value)) {
            return null;
        }
        long millis = Long.parseLong(value);
        // 10 digits means seconds rather than milliseconds
        if (value.length() == 10) {
            // For example "1000000000" has ten digits and becomes 1000000000000 ms. A 13-digit
            // value is used as ms unchanged.
            millis *= 1000;
        }
        // Only the instant comes from the bound; zone and locale are the defaults.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}
