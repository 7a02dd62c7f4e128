package com.welritor.extend.chart.format;

/**
 * Turns a grid cell's text into the text shown. This base shows text as it is; the pattern
 * (which may be null) is used by the number and date kinds.
 */
public class DataFormat {
    protected final String pattern;

    public DataFormat(String pattern) {
        this.pattern = pattern;
    }

    /**
     * Null shows as "".
     */
    public String format(String value) {
        return value == null ? "" : value;
    }
}
