/*
 * Edits a date and time with a date picker and an optional time picker, shows a live preview, and
 * returns that preview once the template validates it. Each picker's listener reads the other
 * picker's current values, so both pass the full six fields to updateDisplay. setParams builds the
 * formatter, shows or hides the time picker, fills the hint line, applies the date range and moves
 * both pickers to the default. onNextPressed returns the exact preview text, so what the user sees
 * is what gets stored.
 */
package com.welritor.xsupport.ui.input.edit;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.xsupport.AppResources;
import com.welritor.xsupport.ui.components.DatePicker;
import com.welritor.xsupport.ui.components.TimePicker;
import com.welritor.xsupport.ui.input.field.contract.DateTimeField;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimeEditPage extends TextEditPage<DateTimeField> {
    private TextView valueView;
    private TextView errorView;
    private DatePicker datePicker;
    private TimePicker timePicker;

    private SimpleDateFormat dateFormat;

    public DateTimeEditPage(final Context context, PageDelegate pageDelegate) {
        super(context, pageDelegate);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(0xffffffff);
        addView(container, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 8));

        datePicker = new DatePicker(context);
        container.addView(datePicker, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 16, 16, 16));
        Calendar c = Calendar.getInstance();
        // A date change keeps the time currently chosen in the time picker.
        datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                updateDisplay(year, month, day, timePicker.getHour(), timePicker.getMinute(), timePicker.getSecond());
            }
        });

        timePicker = new TimePicker(context);
        // Seconds cannot be picked; they only come from setTime in setDateTime.
        timePicker.setSecondsVisible(false);
        container.addView(timePicker, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 16, 16, 16));
        // The time picker starts at 00:00:00 until setParams applies the default.
        timePicker.init(0, 0, 0, new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute, int second) {
                updateDisplay(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), hourOfDay, minute, second);
            }
        });

        valueView = new TextView(context);
        valueView.setTextColor(0xff212121);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        valueView.setLines(1);
        valueView.setMaxLines(1);
        valueView.setSingleLine(true);
        valueView.setGravity(Gravity.CENTER);
        container.addView(valueView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 0, 24, 16));

        errorView = new TextView(context);
        errorView.setTextColor(getResources().getColor(AppResources.Colors.md_red_500));
        errorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        errorView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        addView(errorView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 8, 24, 16));
    }

    private void updateDisplay(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        // The six-argument set leaves milliseconds at the current clock value, which only shows if
        // the pattern prints them.
        c.set(year, month, day, hour, minute, second);
        String text = dateFormat.format(c.getTime());
        valueView.setText(text);
    }


    @Override
    public void setParams(IPageTemplate template, Bundle params) {
        setParams(template, 0, params);
    }

    @Override
    public void setParams(IPageTemplate template, int pageIndex, Bundle params) {
        super.setParams(template, pageIndex, params);
        if (pageTemplate == null) {
            return;
        }
        // When time is disabled the picker is hidden, but its values still feed the preview.
        timePicker.setVisibility(pageTemplate.isTimeEnabled() ? View.VISIBLE : View.GONE);

        dateFormat = new SimpleDateFormat(pageTemplate.getFormat(), Locale.CHINA);
        final CharSequence subtitle = pageTemplate.getSubtitle();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean required = pageTemplate.isRequired();
        boolean show = false;
        if (required) {
            builder.append("*此项为必录项");
            builder.append(" ");
            show = true;
        }
        if (show || !TextUtils.isEmpty(subtitle)) {
            show = true;
            builder.append(TextUtils.isEmpty(subtitle) ? "" : subtitle);
        }
        errorView.setText(builder);
        errorView.setVisibility(show ? View.VISIBLE : View.GONE);

        datePicker.setRange(pageTemplate.getMinDate(), pageTemplate.getMaxDate());
        Calendar defaultDate = pageTemplate.getDefaultDate();
        // With no template default, the value is today at 00:00:00. For example, if today is the
        // 5th, the pickers show the 5th at 00:00:00.
        if (defaultDate == null) {
            defaultDate = Calendar.getInstance();
            defaultDate.set(Calendar.HOUR_OF_DAY, 0);
            defaultDate.set(Calendar.MINUTE, 0);
            defaultDate.set(Calendar.SECOND, 0);
        }
        setDateTime(defaultDate);
    }

    private void setDateTime(Calendar date) {
        datePicker.setDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        timePicker.setTime(date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), date.get(Calendar.SECOND));
    }

    @Override
    public void onNextPressed() {
        // The displayed preview is the value that gets validated and returned, not a value rebuilt
        // from the pickers.
        String value = valueView.getText().toString();
        Pair<Boolean, String> result = pageTemplate.validate(value);
        // On failure the page stays open and a toast shows the template's message.
        if (result.first) {
            onGoBack(buildResult(value));
        } else {
            Toast.makeText(getContext(), result.second, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onValueChanged() {

    }
}
