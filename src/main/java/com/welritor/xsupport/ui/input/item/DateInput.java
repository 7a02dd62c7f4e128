/*
 * A date field whose min and max bounds arrive as strings of epoch seconds or milliseconds and are
 * stored as Calendar objects. Each call replaces the bound outright.
 */
package com.welritor.xsupport.ui.input.item;

import com.welritor.xsupport.util.StringUtils;

import java.util.Calendar;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATE;

public class DateInput extends BaseInput implements ValueSink {

    protected Calendar maxDate;
    protected Calendar minDate;

    public DateInput(String title) {
        this(title, INPUT_TYPE_DATE);
    }

    public DateInput(String title, int type) {
        super(title, type);
    }

    @Override
    public void setMaxValue(String maxValue) {
        maxDate = Calendar.getInstance();
        maxDate.setTimeInMillis(parseMillis(maxValue));
    }

    @Override
    public void setMinValue(String minValue) {
        minDate = Calendar.getInstance();
        minDate.setTimeInMillis(parseMillis(minValue));
    }

    public Calendar getMaxDate() {
        return maxDate;
    }

    public Calendar getMinDate() {
        return minDate;
    }

    /**
     * Ten digits are taken as seconds and other lengths as milliseconds, e.g. "1700000000" becomes
     * 1700000000000. Anything not decimal yields 0, so the bound lands on the epoch.
     */
    private long parseMillis(String value) {
        long millis = 0;
        if (StringUtils.isDecimal(value)) {
            millis = Long.parseLong(value);
            // 10 digits means seconds rather than milliseconds
            if (value.length() == 10) {
                millis *= 1000;
            }
        }
        return millis;
    }
}
