/*
 * Adds hint, tip, data value, value check and required and highlight flags to the page-template
 * contract.
 */
package com.welritor.xsupport.ui.input.template.interfaces;

import android.util.Pair;

import com.welritor.android.ui.input.template.IPageTemplate;

public interface IBasePageTemplate extends IPageTemplate{
    CharSequence getHint();

    CharSequence getTip();

    Object getDataValue();

    Pair<Boolean, String> checkValueSafe(String updateValue);

    boolean isMust();

    boolean isHeightLight();
}
