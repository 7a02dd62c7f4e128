/*
 * Lets the user pick a calendar date with three number wheels for day, month and year, held in a
 * frame. The chosen date lives in the year, month and day fields, with month 0-based as in
 * Calendar while the month wheel shows 1 to 12. Each wheel change writes its field, clampRange
 * pulls the date and the wheel bounds back inside minDate..maxDate, and then the listener is told;
 * setDate and setRange take the same path when called from code. setupViewOrder arranges the
 * wheels in the order the device's date format uses, and the date survives view recreation through
 * SavedState.
 */
package com.welritor.xsupport.ui.components;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.NumberPicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DatePicker extends FrameLayout {

    private final NumberPicker dayPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker yearPicker;
    private final LinearLayout container;
    private int day;
    /**
     * 0-based month (0 = January), always one less than the month wheel's value.
     */
    private int month;
    private int year;
    /**
     * lock, locale and shortMonths together form the per-locale month-name cache used by
     * getShortMonths; locale is volatile so the unlocked fast-path check sees the value written
     * inside the lock.
     */
    private Object lock = new Object();
    private volatile Locale locale;
    private String[] shortMonths;
    /**
     * Bounds for the selectable date; both start null and get defaults of 100 years either side of
     * the first year passed to init, unless setRange replaces them.
     */
    private Calendar minDate = null;
    private Calendar maxDate = null;
    /**
     * May be null, in which case notifyListener does nothing.
     */
    private OnDateChangedListener listener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);

        yearPicker = new NumberPicker(context);
        container.addView(yearPicker, LayoutHelper.createLinear(80, LayoutHelper.WRAP_CONTENT, 0, 0, 16, 0));
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A new year can change the month's length (February in a leap year) or land on a
                // bound year, so the range is clamped before the listener hears of it.
                year = newVal;
                clampRange();
                notifyListener();
            }
        });

        monthPicker = new NumberPicker(context);
        container.addView(monthPicker, LayoutHelper.createLinear(80, LayoutHelper.WRAP_CONTENT, 0, 0, 16, 0));
        // A first name starting with '1' means the locale names months by number; the wheel then
        // shows plain 1..12, and since months is the array getShortMonths caches, the cache itself
        // is rewritten to digits, which setupViewOrder's startsWith check still matches.
        String[] months = getShortMonths();
        if (months[0].startsWith("1")) {
            for (int i = 0; i < months.length; i++) {
                months[i] = String.valueOf(i + 1);
            }
            monthPicker.setMinValue(1);
            monthPicker.setMaxValue(12);
        } else {
            monthPicker.setMinValue(1);
            monthPicker.setMaxValue(12);
            monthPicker.setDisplayedValues(months);
        }
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Wheel values 1..12 map back to the 0-based month, e.g. wheel value 3 gives month
                // 2 (March).
                month = newVal - 1;
                clampRange();
                notifyListener();
            }
        });

        dayPicker = new NumberPicker(context);
        container.addView(dayPicker, LayoutHelper.createLinear(80, LayoutHelper.WRAP_CONTENT));
        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The day needs no clamping here because clampRange and updateDayRange have
                // already set the day wheel's bounds for the current month and range.
                day = newVal;
                notifyListener();
            }
        });
        // The year, month, day order used above only holds during construction; setupViewOrder
        // removes the wheels and re-adds them by locale. init loads today's date with no listener
        // and so builds the first min/max range.
        final Calendar calendar = Calendar.getInstance();
        init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        setupViewOrder(months);
        // Passes a disabled state already set on this view down to the three wheels through the
        // overridden setEnabled.
        if (!isEnabled()) {
            setEnabled(false);
        }
        addView(container, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 8, 8, 8, 8));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        dayPicker.setEnabled(enabled);
        monthPicker.setEnabled(enabled);
        yearPicker.setEnabled(enabled);
    }

    // Orders the pickers according to the locale's date pattern
    private void setupViewOrder(String[] months) {
        String pattern;
        DateFormat format;
        // Numeric-month locales scan the short numeric date format, others the medium one, so the
        // pattern matches what the month wheel shows.
        if (months[0].startsWith("1")) {
            format = android.text.format.DateFormat.getDateFormat(getContext());
        } else {
            format = android.text.format.DateFormat.getMediumDateFormat(getContext());
        }
        // A DateFormat that is not a SimpleDateFormat gives no pattern, so the plain order
        // characters from getDateFormatOrder, such as d, M and y, are scanned instead.
        if (format instanceof SimpleDateFormat) {
            pattern = ((SimpleDateFormat) format).toPattern();
        } else {
            pattern = new String(android.text.format.DateFormat.getDateFormatOrder(getContext()));
        }

        container.removeAllViews();

        boolean monthAdded = false, yearAdded = false, dayAdded = false;
        boolean quot = false;
        // Only the first d, M or L, and y outside quoted literal text place a wheel; e.g.
        // "dd.MM.yyyy" gives day, month, year and "MMM d, y" gives month, day, year. Each
        // apostrophe flips quot, so letters inside quoted text are skipped.
        for (int i = 0; i < pattern.length(); i++) {
            char ch = pattern.charAt(i);
            if (ch == '\'') {
                quot = quot ^ true;
            }
            if (!quot) {
                if (ch == 'd' && !dayAdded) {
                    container.addView(dayPicker, LayoutHelper.createLinear(80, LayoutHelper.WRAP_CONTENT));
                    dayAdded = true;
                } else if ((ch == 'M' || ch == 'L') && !monthAdded) {
                    container.addView(monthPicker, LayoutHelper.createLinear(80, LayoutHelper.WRAP_CONTENT, 0, 0, 16, 0));
                    monthAdded = true;
                } else if (ch == 'y' && !yearAdded) {
                    container.addView(yearPicker, LayoutHelper.createLinear(80, LayoutHelper.WRAP_CONTENT, 0, 0, 16, 0));
                    yearAdded = true;
                }
            }
        }
        // Any wheel the pattern never named is appended in month, day, year order, so all three
        // always end up in the container.
        if (!monthAdded) {
            container.addView(monthPicker, LayoutHelper.createLinear(80, LayoutHelper.WRAP_CONTENT, 0, 0, 16, 0));
        }
        if (!dayAdded) {
            container.addView(dayPicker, LayoutHelper.createLinear(80, LayoutHelper.WRAP_CONTENT));
        }
        if (!yearAdded) {
            container.addView(yearPicker, LayoutHelper.createLinear(80, LayoutHelper.WRAP_CONTENT, 0, 0, 16, 0));
        }
    }

    /**
     * Takes a 0-based month. An unchanged date does nothing and calls no listener; otherwise the
     * wheels are redrawn, reordered for the current locale, clamped to the range, and the listener
     * is called once.
     */
    public void setDate(int year, int month, int day) {
        if (this.year != year || this.month != month || this.day != day) {
            this.year = year;
            this.month = month;
            this.day = day;
            updateDisplay();
            setupViewOrder(getShortMonths());
            clampRange();
            notifyListener();
        }
    }

    // Month names are cached per locale
    private String[] getShortMonths() {
        Locale locale = Locale.getDefault();
        // Fast path without the lock; on a locale change the lock is taken and the locale checked
        // again so one thread refills the array, and locale is written only after all twelve
        // names.
        if (locale.equals(this.locale) && shortMonths != null) {
            return shortMonths;
        }
        synchronized (lock) {
            if (!locale.equals(this.locale)) {
                this.shortMonths = new String[12];
                for (int i = 0; i < 12; i++) {
                    this.shortMonths[i] = DateUtils.getMonthString(Calendar.JANUARY + i, DateUtils.LENGTH_MEDIUM);
                }
                this.locale = locale;
            }
        }
        return this.shortMonths;
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Restores only this view's own state, not the wheels'; onRestoreInstanceState then pushes
        // the saved date into them.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        return new SavedState(parcelable, year, month, day);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state made by onSaveInstanceState. The restored date is shown
        // without clamping or a listener call.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.year = ss.getYear();
        this.month = ss.getMonth();
        this.day = ss.getDayOfMonth();
        updateDisplay();
    }

    /**
     * month is 0-based. Replaces the listener (null clears it) without calling it. The default
     * range is built only where none exists yet, e.g. a first init(2024, ...) gives years
     * 1924..2124.
     */
    public void init(int year, int month, int dayOfMonth, OnDateChangedListener dateChangedListener) {
        this.year = year;
        this.month = month;
        this.day = dayOfMonth;
        listener = dateChangedListener;
        if (minDate == null) {
            minDate = Calendar.getInstance();
            minDate.set(this.year - 100, 0, 1);
        }
        if (maxDate == null) {
            maxDate = Calendar.getInstance();
            maxDate.set(this.year + 100, 11, 31);
        }
        updateDisplay();
    }

    private void updateDisplay() {
        // Month wheel bounds are not touched here; clampRange manages them.
        updateDayRange();
        yearPicker.setMinValue(minDate.get(Calendar.YEAR));
        yearPicker.setMaxValue(maxDate.get(Calendar.YEAR));
        yearPicker.setValue(year);
        monthPicker.setValue(month + 1);
    }

    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        // Uses the selected year and month, e.g. year 2024, month 1, day 10 gives a maximum of 29.
        calendar.set(year, month, day);

        int dayRange = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(dayRange);
        dayPicker.setValue(day);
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

    private void notifyListener() {
        if (listener != null) {
            listener.onDateChanged(this, year, month, day);
        }
    }

    // Keeps the selected date and picker bounds within minDate..maxDate
    private void clampRange() {
        int maxMonth = maxDate.get(Calendar.MONTH);
        int maxDay = maxDate.get(Calendar.DAY_OF_MONTH);
        int minMonth = minDate.get(Calendar.MONTH);
        int minDay = minDate.get(Calendar.DAY_OF_MONTH);
        // With maxDate 2030-06-15 (month 5) and a selection of 2030-09-20, this branch sets month
        // 5, limits the month wheel to 1..6, and cuts day 20 down to 15.
        if (year >= maxDate.get(Calendar.YEAR)) {
            year = maxDate.get(Calendar.YEAR);
            yearPicker.setValue(year);
            if (month >= maxMonth) {
                month = maxMonth;
                monthPicker.setValue(month + 1);
            }
            monthPicker.setMaxValue(maxMonth + 1);
            Calendar calendar = Calendar.getInstance();
            // Day 1 is set before year and month so the month length is read for exactly that
            // month, with no carry from the current day such as the 31st into a 30-day month.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            int actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (month == maxMonth) {
                if (day >= maxDay) {
                    day = maxDay;
                    dayPicker.setValue(day);
                }
                dayPicker.setMaxValue(maxDay);
            } else {
                dayPicker.setMaxValue(actualMaximum);
            }
        } else {
            monthPicker.setMaxValue(12);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            int actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            dayPicker.setMaxValue(actualMaximum);
        }
        // A day past the new month's length, e.g. the 31st after a switch to April, moves to its
        // last day.
        if (day > dayPicker.getMaxValue()) {
            day = dayPicker.getMaxValue();
            dayPicker.setValue(day);
        }

        // Mirror of the upper bound: with minDate 2000-03-10 (month 2) and a selection of
        // 2000-01-05, month becomes 2, the month wheel starts at 3, and day 5 rises to 10.
        if (year <= minDate.get(Calendar.YEAR)) {
            if (month < minMonth) {
                month = minMonth;
                monthPicker.setValue(minMonth + 1);
            }
            monthPicker.setMinValue(minMonth + 1);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            if (month == minMonth) {
                if (day < minDay) {
                    day = minDay;
                    dayPicker.setValue(minDay);
                }
                dayPicker.setMinValue(minDay);
            } else {
                dayPicker.setMinValue(1);
            }
        } else {
            // Away from the lower bound year every month and every day from 1 is allowed.
            monthPicker.setMinValue(1);
            dayPicker.setMinValue(1);
        }
    }

    /**
     * The Calendar objects are kept as given, not copied, so later changes to them move the
     * bounds. A null side gets the default of 100 years around the current year. The listener is
     * called even when the date did not move.
     */
    public void setRange(Calendar min, Calendar max) {
        if (min != null) {
            minDate = min;
        } else {
            minDate = Calendar.getInstance();
            minDate.set(year - 100, 0, 1);
        }
        if (max != null) {
            maxDate = max;
        } else {
            maxDate = Calendar.getInstance();
            maxDate.set(year + 100, 11, 31);
        }
        updateDisplay();
        clampRange();
        notifyListener();
    }

    public interface OnDateChangedListener {
        /**
         * monthOfYear is 0-based, like Calendar.MONTH.
         */
        void onDateChanged(com.welritor.xsupport.ui.components.DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * Parcel layout is year, month, day after the superclass state; the Parcel constructor must
     * read in the same order writeToParcel writes.
     */
    private static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        private final int day;
        private final int month;
        private final int year;

        private SavedState(Parcelable superState, int year, int month, int day) {
            super(superState);
            this.year = year;
            this.month = month;
            this.day = day;
        }

        private SavedState(Parcel in) {
            super(in);
            this.year = in.readInt();
            this.month = in.readInt();
            this.day = in.readInt();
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

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.year);
            dest.writeInt(this.month);
            dest.writeInt(this.day);
        }
    }
}
