/*
 * Wraps the platform number wheel so value listeners receive this subclass, letting callers use it
 * without casting.
 */
package com.welritor.android.ui.Components;

import android.content.Context;

/**
 * The platform number wheel, with a value listener that receives this class.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public NumberPicker(Context context) {
        super(context);
        // Blocks focus for the inner children, so the wheel's text field cannot take focus and the
        // value changes by scrolling.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        // A null listener clears the platform listener instead of being wrapped.
        if (listener == null) {
            super.setOnValueChangedListener(null);
            return;
        }
        super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }
}
