package com.welritor.extend.chart.format;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Shows a number with a java.text.DecimalFormat pattern, e.g. "#,##0.00" gives "1,234.50" for
 * "1234.5". Without a pattern, or for text that is not a number, the text is shown as it is.
 */
public class DecimalDataFormat extends DataFormat {

    public DecimalDataFormat(String pattern) {
        super(pattern);
    }

    @Override
    public String format(String value) {
        if (TextUtils.isEmpty(pattern) || TextUtils.isEmpty(value)) {
            return super.format(value);
        }
        try {
            BigDecimal number = new BigDecimal(value.trim());
            return new DecimalFormat(pattern).format(number);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }
}
