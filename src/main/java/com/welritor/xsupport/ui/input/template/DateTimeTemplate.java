package com.welritor.xsupport.ui.input.template;

import com.welritor.xsupport.ui.input.template.interfaces.IDateTimeTemplate;

/**
 * A date with its time of day, entered to the minute.
 */
public class DateTimeTemplate extends DateTemplate implements IDateTimeTemplate {

    @Override
    public boolean needTimeField() {
        return true;
    }

    @Override
    protected String getDefaultDateFormat() {
        return "yyyy-MM-dd HH:mm";
    }
}
