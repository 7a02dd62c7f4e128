package com.welritor.xsupport.ui.input.model;

/**
 * A date and time row, type 105.
 */
public class DateTimeInputItem extends DateInputItem {

    public DateTimeInputItem(String key) {
        super(key, 105);
    }
}
