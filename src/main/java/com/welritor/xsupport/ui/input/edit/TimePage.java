/*
 * Lets the user pick hours, minutes and seconds on a TimePicker, echoes the choice as text below
 * it, and returns that text on next. setTime updates the stored timeValues, the picker and the
 * text together. It is called by the picker's listener, by parseTimeValue when setParams loads a
 * stored value, and at construction. onNextPressed formats from timeValues, so the result matches
 * the last setTime call.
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

import com.welritor.android.common.FormatUtils;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.TimePicker;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.xsupport.AppResources;
import com.welritor.xsupport.ui.input.field.contract.TitledField;

public class TimePage extends TextEditPage<TitledField> {

    private TimePicker timePicker;
    private TextView timeText;
    private TextView hintView;
    /**
     * Hour, minute and second from the last setTime call, in that order; onNextPressed reads only
     * this array.
     */
    private int[] timeValues = new int[3];

    public TimePage(Context context, PageDelegate delegate) {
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

        timePicker = new TimePicker(context);
        container.addView(timePicker, LayoutHelper.createLinear(
                LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT,
                16,
                16,
                16,
                16
        ));
        // The picker starts at 0:0:0, and each change goes through setTime so the array and the
        // text follow it.
        timePicker.init(0, 0, 0, new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hour24, int minute, int second) {
                setTime(hour24, minute, second);
            }
        });

        timeText = new TextView(context);
        timeText.setTextColor(0xff212121);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        timeText.setLines(1);
        timeText.setMaxLines(1);
        timeText.setSingleLine(true);
        timeText.setGravity(Gravity.CENTER);
        container.addView(timeText, LayoutHelper.createLinear(
                LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT,
                24,
                0,
                24,
                16
        ));
        // Must run after timeText exists, because showTime writes to it; it shows the starting
        // zero time.
        setTime(0, 0, 0);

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
    protected void onValueChanged() {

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
        // The hint shows the notice and a space when required, then the subtitle, and is hidden
        // when there is neither.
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

        // The text from getTextValue is taken as the stored time.
        parseTimeValue(pageTemplate.getTextValue());
    }

    private void parseTimeValue(String time) {
        boolean matched = false;
        if (!TextUtils.isEmpty(time)) {
            // Only exactly three colon-separated parts count. "08:30:00" sets the time, while
            // "08:30" or an empty value resets it to zero.
            String[] timeArray = time.split("\\:");
            if (timeArray != null && timeArray.length == 3) {
                matched = true;
                setTime(FormatUtils.toTimeValue(timeArray[0]), FormatUtils.toTimeValue(timeArray[1]), FormatUtils.toTimeValue(timeArray[2]));
            }
        }

        if (!matched) {
            setTime(0, 0, 0);
        }
    }

    /**
     * Stores the time first, then moves the picker and updates the text, so all three agree after
     * any caller.
     */
    private void setTime(int hour24, int minute, int second) {
        storeTime(hour24, minute, second);
        timePicker.updateTime(hour24, minute, second);
        showTime(hour24, minute, second);
    }

    private void storeTime(int hour24, int minute, int second) {
        timeValues[0] = hour24;
        timeValues[1] = minute;
        timeValues[2] = second;
    }

    private void showTime(int hour24, int minute, int second) {
        String time = FormatUtils.toTimeText(hour24, minute, second);
        timeText.setText(time);
    }

    @Override
    public void onNextPressed() {
        // Formats from the stored array rather than reading the picker.
        onGoBack(buildResult(FormatUtils.toTimeText(timeValues[0], timeValues[1], timeValues[2])));
    }

    @Override
    public void onShow() {

    }
}
