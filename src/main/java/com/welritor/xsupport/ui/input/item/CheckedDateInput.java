package com.welritor.xsupport.ui.input.item;

public class CheckedDateInput extends DateInput {

    /**
     * Starts true and has no setter, so isChecked always returns true.
     */
    private boolean checked = true;

    public CheckedDateInput(String title) {
        super(title, 105);
    }

    public boolean isChecked() {
        return checked;
    }
}
