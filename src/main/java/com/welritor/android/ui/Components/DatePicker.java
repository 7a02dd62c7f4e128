/*
 * Shows a date as year, month and day wheels and keeps the chosen year, zero-based month and day
 * in fields. Every change goes through setDate: a wheel scroll, init and updateDate. setDate
 * clamps the day to the month's length, writes the fields and the wheels, and calls the listener
 * only when asked to and something changed. The month wheel holds month + 1, so the value is
 * converted going into the wheel and coming out of it. The listener field is set only by init.
 */
package com.welritor.android.ui.Components;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * Year, month and day wheels. month is zero-based like Calendar.MONTH; the month wheel shows
 * 1..12.
 */
public class DatePicker extends FrameLayout {

    public interface OnDateChangedListener {
        void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private int year;
    private int month;
    private int day;
    private OnDateChangedListener listener;

    public DatePicker(Context context) {
        super(context);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

        NumberPicker.OnValueChangeListener valueListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Reads all three wheels rather than only the one that moved, and takes 1 off the
                // month wheel to get back to the zero-based month that Calendar uses.
                setDate(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(), true);
            }
        };

        yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(1900);
        yearPicker.setMaxValue(2100);
        yearPicker.setOnValueChangedListener(valueListener);
        container.addView(yearPicker, LayoutHelper.createLinear(80, LayoutHelper.WRAP_CONTENT, 0, 0, 16, 0));

        monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setOnValueChangedListener(valueListener);
        container.addView(monthPicker, LayoutHelper.createLinear(80, LayoutHelper.WRAP_CONTENT, 0, 0, 16, 0));

        dayPicker = new NumberPicker(context);
        dayPicker.setMinValue(1);
        // The day wheel's maximum is left to setDate, which sets it from the chosen month.
        dayPicker.setOnValueChangedListener(valueListener);
        container.addView(dayPicker, LayoutHelper.createLinear(80, LayoutHelper.WRAP_CONTENT));

        Calendar calendar = Calendar.getInstance();
        // notify is false so building the view reports nothing; no listener is set yet anyway.
        setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);
    }

    /**
     * Sets the date without calling the listener, then keeps the listener for later changes.
     */
    public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener onDateChangedListener) {
        // Runs before the listener is stored, so the listener never hears of the starting date.
        setDate(year, monthOfYear, dayOfMonth, false);
        listener = onDateChangedListener;
    }

    /**
     * Sets the date; the listener hears of it only when the date changed.
     */
    public void updateDate(int year, int month, int dayOfMonth) {
        setDate(year, month, dayOfMonth, true);
    }

    private void setDate(int newYear, int newMonth, int newDay, boolean notify) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() and day 1 give a fixed first of the month. With the wanted day instead, a
        // lenient calendar would roll 31 February into March and report March's 31 days.
        calendar.set(newYear, newMonth, 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Clamps into 1..maxDay. Day 31 with the month set to February 2023 becomes 28, and in
        // 2024 it becomes 29; 0 or less becomes 1.
        newDay = Math.max(1, Math.min(newDay, maxDay));
        // Compared against the previous fields before they are overwritten below.
        boolean changed = newYear != year || newMonth != month || newDay != day;
        year = newYear;
        month = newMonth;
        day = newDay;
        yearPicker.setValue(year);
        monthPicker.setValue(month + 1);
        // The maximum is set before the value, so the clamped day fits the wheel. Going from 31
        // March to April sets the maximum to 30 and then the value to 30.
        dayPicker.setMaxValue(maxDay);
        dayPicker.setValue(day);
        if (notify && changed && listener != null) {
            listener.onDateChanged(this, year, month, day);
        }
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return day;
    }
}
