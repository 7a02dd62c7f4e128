/*
 * Lets the user pick a date on a DatePicker, shows the picked date below it as yyyy-MM-dd, and on
 * next returns the parts named by the template's option keys. The picker starts at today, and its
 * change listener keeps the text in step through updateDate. setParams only sets the red hint line
 * from the required flag and the subtitle; it does not move the picker. onNextPressed reads the
 * picker directly, not the shown text.
 */
package com.welritor.xsupport.ui.input.edit;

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
import com.welritor.xsupport.AppResources;
import com.welritor.xsupport.ui.components.DatePicker;
import com.welritor.xsupport.ui.input.field.contract.ListField;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class DatePage extends SelectEditPage<ListField> {

    /**
     * Used only for the text under the picker; the returned result uses the bracketed form built
     * in onNextPressed.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private DatePicker datePicker;
    private TextView dateText;
    private TextView hintView;

    public DatePage(Context context, PageDelegate delegate) {
        super(context, delegate);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        addView(container, LayoutHelper.createLinear(
                LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT,
                8,
                8,
                8,
                8
        ));

        datePicker = new DatePicker(context);
        container.addView(datePicker, LayoutHelper.createLinear(
                LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT,
                16,
                16,
                16,
                16
        ));

        dateText = new TextView(context);
        dateText.setTextColor(0xff212121);
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        dateText.setLines(1);
        dateText.setMaxLines(1);
        dateText.setSingleLine(true);
        dateText.setGravity(Gravity.CENTER);
        container.addView(dateText, LayoutHelper.createLinear(
                LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT,
                24,
                0,
                24,
                16
        ));

        // The text is set before init, so it shows today before any change event arrives.
        Calendar calendar = Calendar.getInstance();
        updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The month goes straight from Calendar, so the picker works with 0-based months as
        // Calendar does.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                updateDate(year, monthOfYear, dayOfMonth);
            }
        });

        hintView = new TextView(context);
        hintView.setTextColor(getResources().getColor(AppResources.Colors.md_red_500));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        hintView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(hintView,
                LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                        24, 8,
                        24,
                        16));
    }

    @Override
    public void setParams(IPageTemplate template, Bundle bundle) {
        setParams(template, 0, bundle);
    }

    @Override
    public void setParams(IPageTemplate template, int pageIndex, Bundle bundle) {
        super.setParams(template, pageIndex, bundle);
        if (pageTemplate == null) {
            return;
        }
        // The same hint rules as the other pages apply: required adds the notice and a space
        // before the subtitle, and the line is hidden when there is neither.
        CharSequence subtitle = pageTemplate.getSubtitle();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean hasHint = false;
        if (pageTemplate.isRequired()) {
            builder.append("*此项为必录项");
            builder.append(" ");
            hasHint = true;
        }
        boolean showSubtitle = hasHint || !TextUtils.isEmpty(subtitle);
        if (showSubtitle) {
            builder.append(TextUtils.isEmpty(subtitle) ? "" : subtitle);
        }
        hintView.setText(builder);
        hintView.setVisibility(showSubtitle ? View.VISIBLE : View.GONE);

    }

    private void updateDate(int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // set replaces only year, month and day and keeps the current time of day, which the
        // pattern never shows.
        c.set(year, month, dayOfMonth);
        String dateText = dateFormat.format(c.getTime());
        this.dateText.setText(dateText);
    }

    @Override
    public void onNextPressed() {
        StringBuilder builder = new StringBuilder();
        List<String> dateFields = pageTemplate.getOptionKeys();
        // each field is written as [name,value]; anything other than year or month is taken as the day
        for (String field : dateFields) {
            int value;
            if (TextUtils.equals(field, "year")) {
                value = datePicker.getYear();
            } else if (TextUtils.equals(field, "month")) {
                // Adds one to turn the picker's 0-based month into the calendar number, so index 2
                // is written as 3.
                value = datePicker.getMonth() + 1;
            } else {
                value = datePicker.getDayOfMonth();
            }
            // Pairs follow the order of the keys with nothing between them. Keys [year, month]
            // give "[year,Y][month,M]".
            builder.append("[");
            builder.append(field);
            builder.append(",");
            builder.append(value);
            builder.append("]");
        }
        // An empty key list returns "".
        onGoBack(buildResult(builder.toString()));
    }

    @Override
    public void onShow() {

    }
}
