package com.welritor.xsupport.ui.input.model;

/**
 * A time of day row, type 104, valued "HH:mm:ss".
 */
public class TimeInputItem extends InputItem {

    public TimeInputItem(String key) {
        super(key, 104);
    }
}
