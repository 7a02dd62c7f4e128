/*
 * Holds a single calendar day as a filter value. It starts at the current date and is shown as
 * yyyy-MM-dd text in the summary. Clicking opens a platform date picker seeded with the held date,
 * and the picked day replaces it. The value is sent to the filter as that formatted text and is
 * saved and restored as the same text, so only the day survives, not the time.
 */
package com.welritor.erp.library.ui.card.filter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.DatePicker;

import com.welritor.erp.library.model.FilterValue;
import com.welritor.erp.library.ui.card.CardPreference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FilterDatePreference extends CardPreference implements IFilterPreference {
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    private Date mValue;

    /**
     * Starting from the current time means a fresh filter is never empty until a null date is set.
     */
    public FilterDatePreference(Context context) {
        super(context);
        setFilterValue(new Date(System.currentTimeMillis()));
    }

    @Override
    public FilterValue getFilterValue() {
        FilterValue filterValue = new FilterValue();
        filterValue.key = getKey();
        filterValue.name = getTitle().toString();
        filterValue.type = getFilterType();
        filterValue.value = new String[]{getValue()};
        return filterValue;
    }

    /**
     * Returns "" when no date is held, otherwise the date formatted with DATE_FORMAT; this text
     * feeds the summary, the filter value and saved state.
     */
    public String getValue() {
        String s = "";
        if (mValue != null) {
            s = DateFormat.format(DATE_FORMAT, mValue).toString();
        }
        return s;
    }

    /**
     * Text that fails to parse is logged and becomes a null date, which then shows an empty
     * summary.
     */
    private void setFilterValue(String value) {
        Date date = null;
        if (!TextUtils.isEmpty(value)) {
            // saved values are written with DATE_FORMAT by getValue()
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            try {
                date = sdf.parse(value);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        setFilterValue(date);
    }

    public void setFilterValue(Date date) {
        this.mValue = date;
        setSummary(getValue());
    }

    @Override
    protected void onClick() {
        showDatePickDailog(mValue);
    }

    private void showDatePickDailog(Date date) {
        //创建监听对象
        DatePickerDialog.OnDateSetListener odsl = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                // Date counts years from 1900 and months from 0, which matches the picker's
                // zero-based month, so only the year needs shifting here and back again when the
                // dialog is seeded below.
                mValue = new Date(year - 1900, month, dayOfMonth);
                setFilterValue(mValue);
            }
        };
        // With no date held, the picker opens on today.
        if (null == date) {
            date = new Date(System.currentTimeMillis());
        }
        int year = date.getYear() + 1900;
        int month = date.getMonth();
        int day = date.getDate();
        //创建日期对话框
        DatePickerDialog dpd = new DatePickerDialog(getContext(), odsl, year, month, day);
        //显示日期对话框
        dpd.show();
    }

    @Override
    public void setFilterDefaultValue(String defaultValue) {
        //取消默认值设定
    }

    @Override
    public boolean checkValueSafe() {
        return true;
    }

    @Override
    public int getFilterType() {
        return 0;
    }

    /**
     * Only the formatted day text is stored, so any time of day in mValue is lost on restore.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState savedState = new SavedState(superState);
        savedState.value = getValue();
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // An exact class match is required; a null or foreign state is handed to the parent and
        // the date stays as it is.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        setFilterValue(myState.value);
    }

    private static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        String value;

        public SavedState(Parcel source) {
            super(source);
            value = source.readString();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(value);
        }
    }
}
