/*
 * Date input page showing a date picker, the chosen date as text beneath it and an optional tip
 * line. setParams fills the tip from the template and moves the picker to the template's date or
 * to today. Each picker change rewrites the date text, and Next returns the picked date formatted
 * as year-month-day.
 */
package com.welritor.erp.library.ui.input.erp.pages;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.DatePicker;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.ui.input.erp.ERPPageDelegate;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ERPDatePage extends ERPInputPage<IERPDatePageTemplate> {
    /**
     * The pattern gives a four-digit year and a two-digit month and day joined by hyphens; the
     * month prints one-based, so Calendar month 0 shows as "01".
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private DatePicker datePicker;
    private TextView tipText;
    private TextView dateText;

    public ERPDatePage(Context context, String cookieKey, ERPPageDelegate delegate) {
        super(context, cookieKey, delegate);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xffffffff);
        addView(layout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 8));

        datePicker = new DatePicker(context);
        layout.addView(datePicker, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 16, 16, 16));
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // The listener keeps the text under the picker in step with each change; its month values
        // follow Calendar's zero-based months, since the start month comes from Calendar.MONTH.
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                updateDateText(year, monthOfYear, dayOfMonth);
            }
        });

        dateText = new TextView(context);
        dateText.setTextColor(0xff212121);
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        dateText.setLines(1);
        dateText.setMaxLines(1);
        dateText.setSingleLine(true);
        dateText.setGravity(Gravity.CENTER);
        layout.addView(dateText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 0, 24, 16));

        // Fills the text for the starting date before any change is made.
        updateDateText(year, month, day);

        tipText = new TextView(context);
        tipText.setTextColor(0xff757575);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Added to the page rather than to the white inner layout, so the tip sits below that
        // block on the page background.
        addView(tipText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 8, 24, 16));
    }

    @Override
    public void setParams(IPageTemplate template, Bundle params) {
        super.setParams(template, params);

        CharSequence tip = pageTemplate.getTip();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean showTip = false;
        boolean mustInput = pageTemplate.isMust();
        // A mandatory field puts a required-field notice and a space before the tip; for example,
        // a mandatory field with no tip shows only the notice, and a field that is neither
        // mandatory nor has a tip hides the line.
        if (mustInput) {
            showTip = true;
            builder.append("*此项为必录项");
            builder.append(" ");
        }
        if (showTip || !TextUtils.isEmpty(tip)) {
            showTip = true;
            if (!TextUtils.isEmpty(tip)) {
                builder.append(tip);
            } else {
                builder.append("");
            }
        }
        tipText.setText(builder);
        tipText.setVisibility(showTip ? View.VISIBLE : View.GONE);

        // The template's data value must be a Calendar or null, and null falls back to today.
        Calendar calendar = (Calendar) pageTemplate.getDataValue();
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        updatePicker(calendar);
    }

    private void updatePicker(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        datePicker.updateDate(year, month, day);
    }

    private void updateDateText(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are set; the other fields keep the current time, which the
        // date-only pattern does not print.
        calendar.set(year, month, day);
        String dateText = dateFormat.format(calendar.getTime());
        this.dateText.setText(dateText);
    }

    @Override
    protected void onClosed() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onNextPressed() {
        Calendar calendar = Calendar.getInstance();
        // Clearing first zeroes the time fields, so the result depends only on the picker's year,
        // month and day.
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        String dateValue = dateFormat.format(calendar.getTime());
        // Returns the formatted string under RESULT_VALUE directly, without going through the
        // column-command check in ERPInputPage.
        onGoBack(createResult(dateValue));
    }
}
