/*
 * Lets the user pick a time of day with hour, minute and second wheels in a frame. The hour,
 * minute and second fields hold the value; a wheel change updates its field, tells the listener,
 * and then writes all three fields back into the wheels. init and setTime set the fields from code
 * and refresh the wheels without calling the listener, and getTimeMills turns the fields into a
 * millisecond offset from 00:00:00. The time survives view recreation through SavedState, and the
 * second wheel can be hidden.
 */
package com.welritor.xsupport.ui.components;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.NumberPicker;

public class TimePicker extends FrameLayout {
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final NumberPicker secondPicker;
    private final LinearLayout container;
    private int hour;
    private int minute;
    private int second;
    private OnTimeChangedListener listener;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Wheel order is fixed as hour, minute, second with ranges 0..23 and 0..59; each wheel changes
     * only its own field, so a minute moving from 59 to 0 leaves the hour as it is.
     */
    public TimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);

        hourPicker = new NumberPicker(context);
        container.addView(hourPicker, LayoutHelper.createLinear(80, LayoutHelper.WRAP_CONTENT, 0, 0, 16, 0));
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The listener sees the new value before updatePickers rewrites every wheel from
                // the fields.
                hour = newVal;
                notifyListener();
                updatePickers();
            }
        });

        minutePicker = new NumberPicker(context);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        container.addView(minutePicker, LayoutHelper.createLinear(80, LayoutHelper.WRAP_CONTENT, 0, 0, 16, 0));
        minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                minute = newVal;
                notifyListener();
                updatePickers();
            }
        });

        secondPicker = new NumberPicker(context);
        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(59);
        container.addView(secondPicker, LayoutHelper.createLinear(80, LayoutHelper.WRAP_CONTENT, 0, 0, 16, 0));
        secondPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                second = newVal;
                notifyListener();
                updatePickers();
            }
        });
        // Passes a disabled state already set on this view down to the three wheels through the
        // overridden setEnabled.
        if (!isEnabled()) {
            setEnabled(false);
        }
        addView(container, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 8, 8, 8, 8));
    }

    /**
     * Replaces the listener (null clears it) without calling it; the values are stored as given,
     * with no range check here.
     */
    public void init(int h, int m, int s, OnTimeChangedListener timeChangedListener) {
        this.hour = h;
        this.minute = m;
        this.second = s;
        listener = timeChangedListener;
        updatePickers();
    }

    /**
     * Unlike a wheel change, this does not call the listener.
     */
    public void setTime(int h, int m, int s) {
        hour = h;
        minute = m;
        second = s;
        updatePickers();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onTimeChanged(this, hour, minute, second);
        }
    }

    private void updatePickers() {
        hourPicker.setValue(hour);
        minutePicker.setValue(minute);
        secondPicker.setValue(second);
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    public long getTimeMills() {
        // Computed in int and widened on return, e.g. 01:02:03 gives (3600 + 120 + 3) × 1000 =
        // 3,723,000, and 23:59:59 gives 86,399,000, well inside the int range. The second field
        // counts even while its wheel is hidden.
        return ((hour * 3600 + minute * 60 + second) * 1000);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        hourPicker.setEnabled(enabled);
        minutePicker.setEnabled(enabled);
        secondPicker.setEnabled(enabled);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Restores only this view's own state, not the wheels'; onRestoreInstanceState then pushes
        // the saved time into them.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        return new SavedState(parcelable, hour, minute, second);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state made by onSaveInstanceState. The restored time is shown
        // without a listener call.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.hour = ss.getHour();
        this.minute = ss.getMinute();
        this.second = ss.getSecond();
        updatePickers();
    }

    /**
     * Only hides the wheel; the second field keeps its value and still counts in getTimeMills and
     * in listener calls.
     */
    public void setSecondsVisible(boolean secondsVisible) {
        secondPicker.setVisibility(secondsVisible ? VISIBLE : GONE);
    }

    public interface OnTimeChangedListener {
        void onTimeChanged(com.welritor.xsupport.ui.components.TimePicker view, int hour, int minute, int second);
    }

    /**
     * Parcel layout is hour, minute, second after the superclass state; the Parcel constructor
     * must read in the same order writeToParcel writes.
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
        private final int hour;
        private final int minute;
        private final int second;

        private SavedState(Parcelable superState, int hour, int minute, int second) {
            super(superState);
            this.hour = hour;
            this.minute = minute;
            this.second = second;
        }

        private SavedState(Parcel in) {
            super(in);
            this.hour = in.readInt();
            this.minute = in.readInt();
            this.second = in.readInt();
        }

        public int getHour() {
            return hour;
        }

        public int getMinute() {
            return minute;
        }

        public int getSecond() {
            return second;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.hour);
            dest.writeInt(this.minute);
            dest.writeInt(this.second);
        }
    }
}
