/*
 * Combines a date picker with an optional time picker, keeps a formatted preview in step with
 * both, and returns that text once the template accepts it. Each picker's listener reads the other
 * picker's current fields, so a change to either rebuilds the full date-time string. setParams
 * creates dateFormat, sets the tip, the range and whether the time picker is shown, and applies
 * the template default or today at midnight. onNextPressed validates the preview text through
 * checkValueSafe and either passes it to onGoBack or shows the reason in a toast.
 */
package com.welritor.xsupport.ui.input.page.inputpage;

import android.content.Context;
import android.graphics.Color;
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
import com.welritor.xsupport.R;
import com.welritor.xsupport.ui.components.DatePicker;
import com.welritor.xsupport.ui.components.TimePicker;
import com.welritor.xsupport.ui.input.template.interfaces.IDateTimeTemplate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimePage extends BaseInputPage<IDateTimeTemplate> {
    private DatePicker datePicker;
    /**
     * Seconds are hidden, and the whole picker is hidden when the template needs no time field,
     * yet its values still feed the preview.
     */
    private TimePicker timePicker;
    private TextView dateTextView;
    private TextView tipTextView;

    private SimpleDateFormat dateFormat;

    public DateTimePage(Context context, PageDelegate pageDelegate) {
        super(context, pageDelegate);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.WHITE);
        addView(linearLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 8));

        datePicker = new DatePicker(context);
        linearLayout.addView(datePicker, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 16, 16, 16));

        Calendar calendar = Calendar.getInstance();
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The listener reads timePicker only when it fires, so it depends on the time
                // picker having been created by then.
                updateDateText(year, monthOfYear, dayOfMonth, timePicker.getHour(), timePicker.getMinute(), timePicker.getSecond());
            }
        });

        timePicker = new TimePicker(context);
        timePicker.setSecondsVisible(false);// hide the time's second field
        linearLayout.addView(timePicker, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 16, 16, 16));
        // The time starts at 00:00:00 until setParams applies a default.
        timePicker.init(0, 0, 0, new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute, int second) {
                // Reads the date picker's current fields so that a time change keeps the chosen
                // date.
                updateDateText(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), hour, minute, second);
            }
        });


        dateTextView = new TextView(context);
        dateTextView.setTextColor(0xff212121);
        dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        dateTextView.setLines(1);
        dateTextView.setMaxLines(1);
        dateTextView.setSingleLine(true);
        dateTextView.setGravity(Gravity.CENTER);
        linearLayout.addView(dateTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 0, 24, 16));

        tipTextView = new TextView(context);
        tipTextView.setTextColor(getResources().getColor(R.color.md_red_500));
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(tipTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 8, 24, 16));
    }

    @Override
    public void setParams(IPageTemplate template, Bundle params) {
        setParams(template, 0, params);
    }

    @Override
    public void setParams(IPageTemplate template, int postion, Bundle params) {
        super.setParams(template, postion, params);
        if (pageTemplate == null) {
            return;
        }

        // A hidden time picker still holds the values set by updateDate, and these still enter the
        // preview when the pattern shows time.
        timePicker.setVisibility(pageTemplate.needTimeField() ? View.VISIBLE : View.GONE);
        dateFormat = new SimpleDateFormat(pageTemplate.getDateFormat(), Locale.CHINA);
        CharSequence tip = pageTemplate.getTip();

        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean showTip = false;
        if (pageTemplate.isMust()) {
            showTip = true;
            builder.append("*此项为必录项");
            builder.append(" ");
        }
        // Same tip rule as DatePage: the required marker, then the template tip, and the line is
        // hidden only when both are absent.
        if (showTip || !TextUtils.isEmpty(tip)) {
            showTip = true;
            builder.append(TextUtils.isEmpty(tip) ? "" : tip);
        }
        tipTextView.setText(builder);
        tipTextView.setVisibility(showTip ? View.VISIBLE : View.GONE);

        datePicker.setRange(pageTemplate.getMinDate(), pageTemplate.getMaxDate());
        // Without a default, today at 00:00:00 is used, so the time picker shows 0:00.
        Calendar defaultValue = pageTemplate.getDataValue();
        if (defaultValue == null) {
            defaultValue = Calendar.getInstance();
            defaultValue.set(Calendar.HOUR_OF_DAY, 0);//时
            defaultValue.set(Calendar.MINUTE, 0);//分
            defaultValue.set(Calendar.SECOND, 0);//秒
        }
        updateDate(defaultValue);
    }

    private void updateDate(Calendar calendar) {
        // The date is set before the time; whether each setter fires its listener, and so
        // refreshes the preview, depends on the pickers.
        datePicker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }

    private void updateDateText(int year, int monthOfYear, int dayOfMonth, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        // Milliseconds keep the value from getInstance, which only a pattern that shows
        // milliseconds would reveal.
        calendar.set(year, monthOfYear, dayOfMonth, hour, minute, second);
        String date = dateFormat.format(calendar.getTime());
        dateTextView.setText(date);
    }

    @Override
    protected void onClosed() {

    }

    @Override
    public void onNextPressed() {
        // The result is the preview text in dateFormat's pattern, not a value rebuilt from the
        // pickers; an empty preview is checked as an empty string.
        String dateStr = dateTextView.getText().toString();
        Pair<Boolean, String> pair = pageTemplate.checkValueSafe(dateStr);
        // pair.first tells whether the value passes, and pair.second holds the message shown when
        // it does not.
        if (pair.first) {
            onGoBack(createResult(dateStr));
        } else {
            Toast.makeText(getContext(), pair.second, Toast.LENGTH_SHORT).show();
        }
    }
}
