package com.welritor.erp.library.ui.input.template;

import android.os.Bundle;

/**
 * One field of an input form: its key, caption, whether it may be edited and its value of type
 * T. Subclasses say how the value is shown (createValue), what kind of row shows it
 * (getInputType) and how an edit page's result is taken (onUpdateValue).
 */
public abstract class Template<T> {
    protected T value;
    private String key;
    private CharSequence name;
    private boolean enable = true;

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

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public T getValue() {
        return value;
    }

    public void updateValue(T value) {
        this.value = value;
    }

    public abstract CharSequence createValue();

    public abstract int getInputType();

    public abstract void onUpdateValue(Bundle result);
}
