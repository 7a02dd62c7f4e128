package com.welritor.xsupport.ui.input.model;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_TIME;

/**
 * A time of day row, type 104, valued "HH:mm:ss".
 */
public class TimeInputItem extends InputItem {

    public TimeInputItem(String key) {
        super(key, INPUT_TYPE_TIME);
    }
}
