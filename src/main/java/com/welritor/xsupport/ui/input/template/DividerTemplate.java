/*
 * Fills a list place between templates without any value: updates are ignored and every value
 * accessor returns null.
 */
package com.welritor.xsupport.ui.input.template;

import android.os.Bundle;

import com.welritor.xsupport.ui.input.model.InputItem;
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;

/**
 * The gap between two templates. It holds no value.
 */
public class DividerTemplate extends BaseInputTemplate<InputItem> {

    /**
     * Bundles from pages are dropped, because there is nothing to store.
     */
    @Override
    public void onUpdateValue(Bundle arg) {
    }

    @Override
    public String getValueText() {
        return null;
    }

    @Override
    public CharSequence createValue() {
        return null;
    }

    @Override
    public CharSequence getTip() {
        return null;
    }

    @Override
    public Object getDataValue() {
        return null;
    }
}
