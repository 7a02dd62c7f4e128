package com.welritor.android.ui.input.template;

/**
 * Holds one field's value with its key, name and enabled state.
 */
public abstract class Template<T> {

    protected T value;
    private String key;
    private CharSequence name;
    private boolean enable = true;

    public void updateValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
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

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * The text shown for the current value.
     */
    public abstract CharSequence createValue();
}
