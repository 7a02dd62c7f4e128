/*
 * Stores a date as text in the item value and converts it three ways: into display text in
 * createValue, into a Calendar in getDataValue, and into a checked update in checkValueSafe. All
 * three take their pattern from getDateFormat. It uses the item's format when that is a date
 * pattern, and otherwise a default that subclasses can override. A purely numeric value is read as
 * epoch milliseconds by createValue and getDataValue.
 */
package com.welritor.xsupport.ui.input.template;

import android.os.Bundle;
import android.util.Pair;

import com.welritor.xsupport.helper.MatchesHelper;
import com.welritor.xsupport.ui.input.model.DateInputItem;
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;
import com.welritor.xsupport.ui.input.template.interfaces.IDateTemplate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date. The value is the date text in getDateFormat(), or a time in ms as the current-date macro
 * gives it.
 */
public class DateTemplate extends BaseInputTemplate<DateInputItem> implements IDateTemplate {

    @Override
    public void onUpdateValue(Bundle arg) {
        // An empty or null bundle keeps the current date.
        if (arg != null && arg.size() > 0) {
            value.setValue(arg.getString("RESULT_VALUE"));
        }
    }

    @Override
    public String getValueText() {
        return value.getValue();
    }

    @Override
    public CharSequence createValue() {
        String text = value.getValue();
        // A time in ms is shown in the date format when the item's format names none.
        if (MatchesHelper.isNum(text) && !MatchesHelper.isDateFormat(format_template)) {
            // Locale.CHINA is fixed, so the output does not follow the device language. The
            // millisecond value is formatted in the device time zone.
            return new SimpleDateFormat(getDateFormat(), Locale.CHINA).format(Long.parseLong(text));
        }
        // Other text, and a number when the item has its own date format, goes through the base
        // formatting.
        return getFormatValue(text);
    }

    @Override
    public CharSequence getTip() {
        return null;
    }

    /**
     * The pattern of the item's format, such as "{d::yyyy-MM-dd}", when it is a date pattern.
     */
    @Override
    public String getDateFormat() {
        return MatchesHelper.isDateFormat(format_template) ? format_template : getDefaultDateFormat();
    }

    /**
     * Subclasses return a longer pattern here when they also need a time of day.
     */
    protected String getDefaultDateFormat() {
        return "yyyy-MM-dd";
    }

    @Override
    public Calendar getMinDate() {
        return value.getMin();
    }

    @Override
    public Calendar getMaxDate() {
        return value.getMax();
    }

    @Override
    public Calendar getDataValue() {
        String text = value.getValue();
        if (MatchesHelper.isNum(text)) {
            Calendar calendar = Calendar.getInstance();
            // The text is parsed as a double and then cut to whole milliseconds. A fractional part
            // is dropped, not rounded.
            calendar.setTimeInMillis((long) Double.parseDouble(text));
            return calendar;
        }
        if (text != null && text.length() > 0) {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.setTime(new SimpleDateFormat(getDateFormat(), Locale.CHINA).parse(text));
                return calendar;
            } catch (ParseException e) {
                // Text that does not parse gives null, the same as empty text, so callers cannot
                // tell the two apart.
                return null;
            }
        }
        return null;
    }

    /**
     * Refuses text that does not parse, or a date outside the bounds.
     */
    @Override
    public Pair<Boolean, String> checkValueSafe(String updateValue) {
        // The same formatter also prints the bounds in the error messages, so they read in the
        // input's own pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat(getDateFormat(), Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dateFormat.parse(updateValue));
        } catch (ParseException e) {
            return new Pair<>(false, "时间格式错误");
        }
        Calendar max = getMaxDate();
        // The bounds are inclusive. A date equal to max or min passes, because only strictly later
        // or earlier dates fail.
        if (max != null && max.before(calendar)) {
            return new Pair<>(false, "不能超过最大时间：" + dateFormat.format(max.getTime()));
        }
        Calendar min = getMinDate();
        if (min != null && min.after(calendar)) {
            return new Pair<>(false, "不能小于最小时间：" + dateFormat.format(min.getTime()));
        }
        // A date that passes the format and range checks is still handed to the base class for its
        // own checks.
        return super.checkValueSafe(updateValue);
    }
}
