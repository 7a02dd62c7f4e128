/*
 * Lets the user pick a date and returns chosen parts of it as bracketed key/value pairs. The
 * constructor starts the picker on today, and a listener keeps the text under it in yyyy-MM-dd
 * form as the date changes. setParams only fills the tip line. onNextPressed reads the picker once
 * for each key the template lists and builds the result string.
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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.xsupport.R;
import com.welritor.xsupport.ui.components.DatePicker;
import com.welritor.xsupport.ui.input.template.interfaces.IRelationTemplate;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Desc:   日期时间联动控制
 */
public class RelationPage extends BaseRelationPage<IRelationTemplate> {
    private TextView dateTextView;
    private DatePicker datePicker;
    /**
     * Pattern for the date line: four-digit year, then two-digit month and day, separated by
     * dashes.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private TextView tipTextView;//说明文字

    public RelationPage(Context context, PageDelegate delegate) {
        super(context, delegate);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        // White container holding the picker and the date line, with 8 dp margins around it.
        addView(container, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 8, 8, 8, 8));

        datePicker = new DatePicker(context);
        container.addView(datePicker, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 16, 16, 16, 16));

        dateTextView = new TextView(context);
        dateTextView.setTextColor(0xff212121);
        dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        dateTextView.setLines(1);
        dateTextView.setMaxLines(1);
        dateTextView.setSingleLine(true);
        dateTextView.setGravity(Gravity.CENTER);
        container.addView(dateTextView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 24, 0, 24, 16));

        Calendar calendar = Calendar.getInstance();
        // Fills the date line for today before any change arrives through the listener.
        updateDateText(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The month given here comes from Calendar.MONTH, which is zero-based.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                updateDateText(year, monthOfYear, dayOfMonth);
            }
        });

        tipTextView = new TextView(context);
        tipTextView.setTextColor(getResources().getColor(R.color.md_red_500));
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(tipTextView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 24, 8, 24, 16));
    }

    @Override
    public void setParams(IPageTemplate value, Bundle args) {
        // Forwards with position 0.
        setParams(value, 0, args);
    }

    @Override
    public void setParams(IPageTemplate template, int position, Bundle params) {
        super.setParams(template, position, params);
        // With no template the tip line is left as it was.
        if (pageTemplate == null) {
            return;
        }
        CharSequence tip = pageTemplate.getTip();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean isMust = pageTemplate.isMust();
        boolean visible = false;
        if (isMust) {
            visible = true;
            builder.append("*此项为必录项");
            builder.append(" ");
        }
        // Equivalent to visible || tip not empty; a required field shows the notice even when
        // there is no tip.
        if (!(!visible && TextUtils.isEmpty(tip))) {
            visible = true;
            builder.append(TextUtils.isEmpty(tip) ? "" : tip);
        }
        tipTextView.setText(builder);
        tipTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onShow() {

    }

    private void updateDate(Calendar calendar) {
        datePicker.setDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void updateDateText(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.set takes a zero-based month, the same form the picker was given. The time of
        // day stays at the current time, which the date-only pattern ignores.
        calendar.set(year, month, dayOfMonth);
        String text = dateFormat.format(calendar.getTime());
        dateTextView.setText(text);
    }

    @Override
    public void onNextPressed() {
        StringBuilder builder = new StringBuilder();
        // Each key adds one "[key,value]" pair in list order with no separator between pairs. Only
        // "year" and "month" are matched exactly; any other key yields the day of month.
        for (String clazz : pageTemplate.getNextNextClassKeys()) {
            int value;
            if (TextUtils.equals(clazz, "year")) {
                value = datePicker.getYear();
            } else if (TextUtils.equals(clazz, "month")) {
                // Adds 1 to the zero-based month that init received, giving the usual 1 to 12
                // number, so picker month 2 is written as "[month,3]".
                value = datePicker.getMonth() + 1;
            } else {
                value = datePicker.getDayOfMonth();
            }
            builder.append("[");
            builder.append(clazz);
            builder.append(",");
            builder.append(value);
            builder.append("]");
        }
        // An empty key list gives an empty string, which is still passed to createResult.
        onGoBack(createResult(builder.toString()));
    }
}
