/*
 * Shows a date picker with a live formatted preview and a red tip line, and returns the picked
 * date as a string in the template's pattern. dateFormat stays null until setParams runs, and both
 * the picker listener and onNextPressed format with it. setParams also applies the template's tip,
 * date range and default date, falling back to today. onNextPressed rebuilds the date from the
 * picker fields, formats it and passes the result to onGoBack.
 */
package com.welritor.xsupport.ui.input.page.inputpage;

import android.content.Context;
import android.graphics.Color;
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
import com.welritor.xsupport.R;
import com.welritor.xsupport.ui.components.DatePicker;
import com.welritor.xsupport.ui.input.template.interfaces.IDateTemplate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DatePage extends BaseInputPage<IDateTemplate> {
    private DatePicker datePicker;
    private TextView dateTextView;
    private TextView tipTextView;

    /**
     * Built in setParams from the template's pattern with Locale.CHINA; null until then.
     */
    private SimpleDateFormat dateFormat;

    public DatePage(Context context, PageDelegate pageDelegate) {
        super(context, pageDelegate);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.WHITE);
        addView(linearLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 8));

        datePicker = new DatePicker(context);
        linearLayout.addView(datePicker, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 16, 16, 16));

        dateTextView = new TextView(context);
        dateTextView.setTextColor(0xff212121);
        dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        dateTextView.setLines(1);
        dateTextView.setMaxLines(1);
        dateTextView.setSingleLine(true);
        dateTextView.setGravity(Gravity.CENTER);
        linearLayout.addView(dateTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 0, 24, 16));

        // The picker starts at today's date; setParams then moves it to the template's default.
        Calendar calendar = Calendar.getInstance();
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                updateDateText(year, monthOfYear, dayOfMonth);
            }
        });

        tipTextView = new TextView(context);
        tipTextView.setTextColor(getResources().getColor(R.color.md_red_500));
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The tip is added to the page itself, below the white card rather than inside it.
        addView(tipTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 8, 24, 16));
    }


    @Override
    public void setParams(IPageTemplate template, Bundle params) {
        // The overload without a position delegates with position 0.
        setParams(template, 0, params);
    }

    @Override
    public void setParams(IPageTemplate template, int postion, Bundle params) {
        super.setParams(template, postion, params);
        // Without a template, the format, tip, range and date are all left as they were.
        if (pageTemplate == null) {
            return;
        }
        dateFormat = new SimpleDateFormat(pageTemplate.getDateFormat(), Locale.CHINA);
        CharSequence tip = pageTemplate.getTip();

        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean showTip = false;
        // A required field gives "*此项为必录项 " followed by the template tip if there is one;
        // otherwise the tip alone is shown. The line is hidden only when the field is optional and
        // the tip is empty, e.g. a required field with tip "x" shows "*此项为必录项 x".
        if (pageTemplate.isMust()) {
            showTip = true;
            builder.append("*此项为必录项");
            builder.append(" ");
        }
        if (showTip || !TextUtils.isEmpty(tip)) {
            showTip = true;
            builder.append(TextUtils.isEmpty(tip) ? "" : tip);
        }
        tipTextView.setText(builder);
        tipTextView.setVisibility(showTip ? View.VISIBLE : View.GONE);

        datePicker.setRange(pageTemplate.getMinDate(), pageTemplate.getMaxDate());
        // A null template default falls back to the current date.
        Calendar defaultValue = pageTemplate.getDataValue();
        if (defaultValue == null) {
            defaultValue = Calendar.getInstance();
        }
        updateDate(defaultValue);
    }

    @Override
    public void onShow() {

    }


    private void updateDate(Calendar calendar) {
        datePicker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void updateDateText(int year, int monthOfYear, int dayOfMonth) {
        // Only year, month and day are set, so the other fields keep the current time of day,
        // unlike onNextPressed, which clears them first.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        String date = dateFormat.format(calendar.getTime());
        dateTextView.setText(date);
    }

    @Override
    protected void onClosed() {

    }

    @Override
    public void onNextPressed() {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the time fields, so a pattern that includes time formats midnight instead
        // of the current clock time.
        calendar.clear();
        // Months are zero-based as in Calendar, so month 0 is January.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        String dateStr = dateFormat.format(calendar.getTime());
        // The formatted date goes back without a checkValueSafe call, unlike DateTimePage.
        onGoBack(createResult(dateStr));
    }
}
