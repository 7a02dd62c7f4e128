/*
 * A date field whose time part follows the input's checked flag and whose default pattern adds
 * hours and minutes. validate parses the text with dateFormat and checks it against the input's
 * max and min dates before deferring to the inherited validation.
 */
package com.welritor.xsupport.ui.input.field;

import android.util.Pair;

import com.welritor.xsupport.ui.input.field.contract.DateTimeField;
import com.welritor.xsupport.ui.input.item.CheckedDateInput;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DateTimePage extends DatePage<CheckedDateInput> implements DateTimeField {
    @Override
    public Pair<Boolean, String> validate(String value) {
        Date date = null;
        try {
            // A parse failure leaves date null, which falls through to the format error at the
            // end.
            date = dateFormat.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.setTime(date);

            final Calendar max = getMaxDate();
            // A null bound is skipped. The max bound is checked before the min bound, so only the
            // first failure is reported, and a date equal to a bound passes.
            if (max != null && max.compareTo(calendar) == -1) {
                return new Pair<>(false, "不能超过最大时间：" + dateFormat.format(max.getTime()));
            }
            final Calendar min = getMinDate();
            if (min != null && min.compareTo(calendar) == 1) {
                return new Pair<>(false, "不能小于最小时间：" + dateFormat.format(min.getTime()));
            }
            return super.validate(value);
        }
        return new Pair<>(false, "时间格式错误");
    }

    @Override
    public boolean isTimeEnabled() {
        // The CheckedDateInput's checked flag is what enables time.
        return ((CheckedDateInput) value).isChecked();
    }

    @Override
    protected String getDefaultPattern() {
        return "yyyy年MM月dd日 HH:mm";
    }
}
