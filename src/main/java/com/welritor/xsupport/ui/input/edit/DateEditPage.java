/*
 * Shows a date picker above a live formatted preview and a hint line, and returns the picked date
 * as a formatted string. The picker starts at today. setParams then builds the formatter, applies
 * the date range and moves the picker to the template's default date. Each picker change goes to
 * updateDisplay, which rewrites the preview with the same formatter. onNextPressed formats the
 * picked date and hands it back through buildResult and onGoBack. Both depend on setParams having
 * run with a non-null template, because dateFormat is only created there.
 */
package com.welritor.xsupport.ui.input.edit;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.xsupport.AppResources;
import com.welritor.xsupport.ui.components.DatePicker;
import com.welritor.xsupport.ui.input.field.contract.DateField;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateEditPage extends TextEditPage<DateField> {
    private TextView errorView;
    private TextView valueView;
    private DatePicker datePicker;

    /**
     * Built from the template's pattern with the Chinese locale, and shared by the preview and the
     * returned value so both read alike.
     */
    private SimpleDateFormat dateFormat;

    public DateEditPage(final Context context, PageDelegate pageDelegate) {
        super(context, pageDelegate);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(0xffffffff);
        addView(container, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 8));

        datePicker = new DatePicker(context);
        container.addView(datePicker, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 16, 16, 16));

        valueView = new TextView(context);
        valueView.setTextColor(0xff212121);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        valueView.setLines(1);
        valueView.setMaxLines(1);
        valueView.setSingleLine(true);
        valueView.setGravity(Gravity.CENTER);
        container.addView(valueView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 0, 24, 16));

        Calendar c = Calendar.getInstance();
        // The picker starts at today's date until setParams moves it; every later change is routed
        // to updateDisplay.
        datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                updateDisplay(year, month, day);
            }
        });

        errorView = new TextView(context);
        errorView.setTextColor(getResources().getColor(AppResources.Colors.md_red_500));
        errorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        errorView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Added to the page rather than the white container, so the hint sits below the card.
        addView(errorView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 8, 24, 16));
    }

    @Override
    public void setParams(IPageTemplate template, Bundle params) {
        setParams(template, 0, params);
    }

    @Override
    public void setParams(IPageTemplate template, int pageIndex, Bundle params) {
        super.setParams(template, pageIndex, params);
        // With no template the views stay as the constructor left them, and dateFormat stays
        // unset.
        if (pageTemplate == null) {
            return;
        }
        dateFormat = new SimpleDateFormat(pageTemplate.getFormat(), Locale.CHINA);

        final CharSequence subtitle = pageTemplate.getSubtitle();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean required = pageTemplate.isRequired();
        boolean show = false;
        // A required field gets the prefix "*此项为必录项" plus a space (the text marks the field as
        // mandatory), and the hint is shown.
        if (required) {
            builder.append("*此项为必录项");
            builder.append(" ");
            show = true;
        }
        // If the field is required and the subtitle is "note", the hint reads "*此项为必录项 note". If
        // it is not required and the subtitle is empty, the hint is hidden.
        if (show || !TextUtils.isEmpty(subtitle)) {
            show = true;
            builder.append(TextUtils.isEmpty(subtitle) ? "" : subtitle);
        }
        errorView.setText(builder);
        errorView.setVisibility(show ? View.VISIBLE : View.GONE);

        datePicker.setRange(pageTemplate.getMinDate(), pageTemplate.getMaxDate());
        Calendar defaultDate = pageTemplate.getDefaultDate();
        // Without a template default the picker falls back to today.
        setDate(defaultDate == null ? Calendar.getInstance() : defaultDate);
    }

    private void setDate(Calendar date) {
        datePicker.setDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onNextPressed() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field first, so any time part in the pattern formats as midnight
        // and does not depend on the current clock.
        c.clear();
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        onGoBack(buildResult(dateFormat.format(c.getTime())));
    }

    /**
     * Called by the base class just before the page returns; this page has nothing to do at that
     * point.
     */
    @Override
    protected void onValueChanged() {

    }

    private void updateDisplay(int year, int month, int dayOfMonth) {
        // Unlike onNextPressed there is no clear(), so time fields in the preview keep the current
        // clock time.
        Calendar c = Calendar.getInstance();
        c.set(year, month, dayOfMonth);
        String text = dateFormat.format(c.getTime());
        valueView.setText(text);
    }

}
