package com.welritor.xsupport.ui.input.item;

import com.welritor.xsupport.util.StringUtils;

import java.util.Calendar;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATE;

public class DateInput extends BaseInput implements ValueSink {

    protected Calendar date;
    protected Calendar time;

    public DateInput(String title) {
        this(title, INPUT_TYPE_DATE);
    }

    public DateInput(String title, int type) {
        super(title, type);
    }

    /**
     * The max value fills date and the min value fills time, whatever the parameter names
     * say.
     */
    @Override
    public void setMaxValue(String minValue) {
        date = Calendar.getInstance();
        date.setTimeInMillis(parseMillis(minValue));
    }

    @Override
    public void setMinValue(String maxValue) {
        time = Calendar.getInstance();
        time.setTimeInMillis(parseMillis(maxValue));
    }

    public Calendar getDate() {
        return date;
    }

    public Calendar getTime() {
        return time;
    }

    /**
     * Non-decimal input gives 0, the epoch. Example: "1500000000" has 10 digits and becomes
     * 1500000000000 ms.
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
