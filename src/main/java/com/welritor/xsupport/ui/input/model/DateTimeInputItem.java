/*
 * Reuses DateInputItem's bound parsing, and passes its own type constant to the base.
 */
package com.welritor.xsupport.ui.input.model;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATE_TIME;

/**
 * A date and time row, type 105.
 */
public class DateTimeInputItem extends DateInputItem {

    public DateTimeInputItem(String key) {
        super(key, INPUT_TYPE_DATE_TIME);
    }
}
