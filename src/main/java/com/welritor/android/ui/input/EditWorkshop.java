package com.welritor.android.ui.input;

import android.content.Context;

/**
 * Base of the classes that turn a form's fields into list rows.
 */
public abstract class EditWorkshop {

    private final Context context;

    public EditWorkshop(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
