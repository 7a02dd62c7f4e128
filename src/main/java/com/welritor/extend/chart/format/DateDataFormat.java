package com.welritor.extend.chart.format;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a date with a java.text.SimpleDateFormat pattern, e.g. "yyyy/MM/dd" gives "2019/08/16"
 * for "2019-08-16 10:30:00". The cell text is read as "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd".
 * Without a pattern, or for text that is not such a date, the text is shown as it is.
 */
public class DateDataFormat extends DataFormat {
    private static final String[] INPUT_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    public DateDataFormat(String pattern) {
        super(pattern);
    }

    @Override
    public String format(String value) {
        if (TextUtils.isEmpty(pattern) || TextUtils.isEmpty(value)) {
            return super.format(value);
        }
        for (String input : INPUT_PATTERNS) {
            try {
                Date date = new SimpleDateFormat(input, Locale.US).parse(value.trim());
                return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
            } catch (ParseException | IllegalArgumentException ignored) {
                // try the next input pattern, or show the text as it is
            }
        }
        return value;
    }
}
