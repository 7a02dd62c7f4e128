/*
 * Formats chart values as text: the library callback returns the float's plain string, while the
 * static format helper groups thousands and keeps at most two decimals.
 */
package com.welritor.erp.library.bi.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class MyValueFormatter implements ValueFormatter {
    private static DecimalFormat decimalFormat = new DecimalFormat("###,###,###.##");

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return String.valueOf(value);
    }

    /**
     * For example 1234.5f becomes 1,234.5, with no trailing zero added.
     */
    public static String format(float value) {
        return decimalFormat.format(value);
    }
}
