/*
 * Stores a date string and mirrors it as the card's summary. A tap parses the stored value with
 * the "yyyy-MM-dd" pattern to seed the picker. The chosen day is formatted back with the same
 * pattern and stored only if the change listener accepts it.
 */
package com.welritor.erp.library.ui.card;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A card holding a date as "yyyy-MM-dd", shown as its summary; a tap opens a date picker.
 */
public class CardDatePreference extends CardPreference {
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Not validated: setValue accepts any string and shows it as is.
     */
    private String value;

    public CardDatePreference(Context context) {
        super(context);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
        setSummary(value);
    }

    @Override
    protected void onClick() {
        final Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(value)) {
            try {
                // Uses a fixed locale, so parsing and formatting agree whatever the device locale
                // is.
                calendar.setTime(new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(value));
            } catch (ParseException ignored) {
                // an unreadable value opens the picker on today
            }
        }
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, as Calendar expects. Picking 5 March 2024
                // gives month 2, and formatting yields "2024-03-05".
                calendar.set(year, month, dayOfMonth);
                String newValue = new SimpleDateFormat(DATE_FORMAT, Locale.US).format(calendar.getTime());
                // A listener that returns false leaves both the value and the summary unchanged.
                if (callChangeListener(newValue)) {
                    setValue(newValue);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
