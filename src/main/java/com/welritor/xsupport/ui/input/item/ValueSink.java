package com.welritor.xsupport.ui.input.item;

/**
 * NumberInput maps these to max/min; DateInput maps them to maxDate/minDate.
 */
public interface ValueSink {
    void setMaxValue(String value);
    void setMinValue(String value);
}
