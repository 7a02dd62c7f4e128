package com.welritor.android.ui.input.template;

import android.os.Bundle;

/**
 * What an input page edits: one field, named by its key, of a given input type. A page hands its
 * result back through onUpdateValue; createValue gives the text shown for the current value.
 */
public interface IPageTemplate {

    String getKey();

    CharSequence getName();

    int getInputType();

    boolean isEnable();

    void onUpdateValue(Bundle params);

    CharSequence createValue();
}
