/*
 * Date picker dialog that ignores taps outside its window and records in a public flag once it has
 * stopped.
 */
package com.welritor.erp.library.ui.widget;

import android.app.DatePickerDialog;
import android.content.Context;

public class CustomerDatePickerDialog extends DatePickerDialog {

    public boolean isCancel = false;

    public CustomerDatePickerDialog(Context context, int theme,
                                    OnDateSetListener callBack, int year, int monthOfYear,
                                    int dayOfMonth) {
        super(context, theme, callBack, year, monthOfYear, dayOfMonth);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStop() {
        // This runs on every stop, whether the date was set or the dialog was dismissed, and
        // nothing in this class clears the flag again.
        isCancel = true;
        super.onStop();
    }
}
