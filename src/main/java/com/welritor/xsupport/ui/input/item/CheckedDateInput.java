/*
 * A DateInput built with the date-time type whose checked flag starts true and has no setter, so
 * it always reads true.
 */
package com.welritor.xsupport.ui.input.item;

import static com.welritor.xsupport.ui.input.template.base.BaseInputTemplate.INPUT_TYPE_DATE_TIME;

public class CheckedDateInput extends DateInput {

    private boolean checked = true;

    public CheckedDateInput(String title) {
        super(title, INPUT_TYPE_DATE_TIME);
    }

    public boolean isChecked() {
        return checked;
    }
}
