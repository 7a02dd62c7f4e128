package com.welritor.erp.library.ui.input;

import android.content.Context;

/**
 * A group of an input form (a bill node or a filter): its key and caption, shown as a block of
 * rows of the form's list.
 */
public abstract class EditWorkshop {
    private final Context context;
    private String key;
    private CharSequence name;

    public EditWorkshop(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public CharSequence getName() {
        return name;
    }

    public void setName(CharSequence name) {
        this.name = name;
    }
}
