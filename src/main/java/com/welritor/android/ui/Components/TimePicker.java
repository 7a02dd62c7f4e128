/*
 * Shows a time of day as hour, minute and second wheels and keeps the values in fields that match
 * them. A scroll on any wheel, init and updateTime all go through setTime. setTime writes the
 * fields and the wheels and calls the listener only when asked to and a value changed. The
 * listener is attached only through init.
 */
package com.welritor.android.ui.Components;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Hour (0..23), minute and second (0..59) wheels.
 */
public class TimePicker extends FrameLayout {

    public interface OnTimeChangedListener {
        void onTimeChanged(TimePicker view, int hour, int minute, int second);
    }

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final NumberPicker secondPicker;
    private int hour;
    private int minute;
    private int second;
    private OnTimeChangedListener listener;

    public TimePicker(Context context) {
        super(context);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

        NumberPicker.OnValueChangeListener valueListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Reads all three wheels, so the callback carries the whole time, not only the
                // wheel that moved.
                setTime(hourPicker.getValue(), minutePicker.getValue(), secondPicker.getValue(), true);
            }
        };

        // The constructor sets no time: the fields start at 0, which is where every wheel's range
        // begins.
        hourPicker = createPicker(context, 23, valueListener);
        container.addView(hourPicker, LayoutHelper.createLinear(80, LayoutHelper.WRAP_CONTENT, 0, 0, 16, 0));
        minutePicker = createPicker(context, 59, valueListener);
        container.addView(minutePicker, LayoutHelper.createLinear(80, LayoutHelper.WRAP_CONTENT, 0, 0, 16, 0));
        secondPicker = createPicker(context, 59, valueListener);
        container.addView(secondPicker, LayoutHelper.createLinear(80, LayoutHelper.WRAP_CONTENT));
    }

    /**
     * Every wheel starts its range at 0; only the maximum differs, and all three share one
     * listener.
     */
    private static NumberPicker createPicker(Context context, int max, NumberPicker.OnValueChangeListener valueListener) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setOnValueChangedListener(valueListener);
        return picker;
    }

    /**
     * Sets the time without calling the listener, then keeps the listener for later changes.
     */
    public void init(int hour, int minute, int second, OnTimeChangedListener onTimeChangedListener) {
        // Runs before the listener is stored, so the starting time is never reported.
        setTime(hour, minute, second, false);
        listener = onTimeChangedListener;
    }

    /**
     * Sets the time; the listener hears of it only when the time changed.
     */
    public void updateTime(int hour, int minute, int second) {
        setTime(hour, minute, second, true);
    }

    private void setTime(int newHour, int newMinute, int newSecond, boolean notify) {
        // Compared with the old fields before they are overwritten. updateTime(10, 5, 0) when the
        // time is already 10:05:00 calls no listener.
        boolean changed = newHour != hour || newMinute != minute || newSecond != second;
        hour = newHour;
        minute = newMinute;
        second = newSecond;
        hourPicker.setValue(hour);
        minutePicker.setValue(minute);
        secondPicker.setValue(second);
        // init passes notify false, and an unchanged time or a missing listener also skips the
        // call.
        if (notify && changed && listener != null) {
            listener.onTimeChanged(this, hour, minute, second);
        }
    }
}
