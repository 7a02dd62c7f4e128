/*
 * Edits a time of day with a TimePicker and a centred label under it, plus a tip line. Every
 * change goes through setTime, whether it comes from the picker's listener, the template value in
 * setParams or the constructor default. setTime stores hour, minute and second in the time array,
 * pushes them to the picker and reformats the label. onNextPressed formats the stored array with
 * InputFormatUtils.toTimeText and returns it through createResult and onGoBack.
 */
package com.welritor.erp.library.ui.input.erp.pages;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.TimePicker;
import com.welritor.erp.library.ui.input.InputFormatUtils;
import com.welritor.erp.library.ui.input.erp.ERPPageDelegate;

public class ERPTimePage extends ERPInputPage<IERPTimePageTemplate> {

    private TimePicker timePicker;
    private TextView timeLabel;
    private TextView tipView;
    /**
     * Last hour, minute and second set, in that order; this, not the picker, is what onNextPressed
     * returns.
     */
    private int[] time = new int[3];

    public ERPTimePage(Context context, String name, ERPPageDelegate delegate) {
        super(context, name, delegate);
        LinearLayout pickerViewContainer = new LinearLayout(context);
        pickerViewContainer.setOrientation(LinearLayout.VERTICAL);
        pickerViewContainer.setBackgroundColor(0xffffffff);
        addView(pickerViewContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 8));

        timePicker = new TimePicker(context);
        pickerViewContainer.addView(timePicker, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 16, 16, 16));
        timePicker.init(0, 0, 0, new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute, int second) {
                setTime(hourOfDay, minute, second);
            }
        });

        timeLabel = new TextView(context);
        timeLabel.setTextColor(0xff212121);
        timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        timeLabel.setLines(1);
        timeLabel.setMaxLines(1);
        timeLabel.setSingleLine(true);
        timeLabel.setGravity(Gravity.CENTER);
        pickerViewContainer.addView(timeLabel, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 0, 24, 16));
        // Must run after timeLabel exists, because setTime writes the formatted time into the
        // label.
        setTime(0, 0, 0);

        tipView = new TextView(context);
        tipView.setTextColor(0xff757575);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(tipView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 8, 24, 16));
    }

    @Override
    protected void onClosed() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void setParams(IPageTemplate pageTemplate, Bundle params) {
        super.setParams(pageTemplate, params);
        CharSequence tip = this.pageTemplate.getTip();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean appendSplit = false;
        if (this.pageTemplate.isMust()) {
            builder.append("*此项为必录项");
            builder.append(" ");
            appendSplit = true;
        }

        // The tip line is hidden only when the field is optional and the tip is empty.
        boolean showTip = appendSplit || !TextUtils.isEmpty(tip);
        if (showTip) {
            builder.append(TextUtils.isEmpty(tip) ? "" : tip);
        }
        tipView.setText(builder);
        tipView.setVisibility(showTip ? VISIBLE : GONE);
        applyText(this.pageTemplate.getDataValue());
    }

    /**
     * Expects three colon-separated fields such as "08:30:15", each passed to toTimeValue. An
     * empty string or any other field count, such as "08:30", resets the page to 0, 0, 0.
     */
    private void applyText(String text) {
        if (!TextUtils.isEmpty(text)) {
            String[] values = text.split("\\:");
            if (values != null && values.length == 3) {
                setTime(InputFormatUtils.toTimeValue(values[0]), InputFormatUtils.toTimeValue(values[1]), InputFormatUtils.toTimeValue(values[2]));
                return;
            }
        }
        setTime(0, 0, 0);
    }

    /**
     * Keeps the stored array, the picker and the label in step. Changing only one of them would
     * make the label or the returned value disagree with the picker.
     */
    private void setTime(int hour, int minute, int second) {
        storeTime(hour, minute, second);
        timePicker.updateTime(hour, minute, second);
        updateLabel(hour, minute, second);
    }

    private void storeTime(int hour, int minute, int second) {
        time[0] = hour;
        time[1] = minute;
        time[2] = second;
    }

    private void updateLabel(int hour, int minute, int second) {
        String timeLabelText = InputFormatUtils.toTimeText(hour, minute, second);
        timeLabel.setText(timeLabelText);
    }


    @Override
    public void onNextPressed() {
        // Returns the stored values, formatted the same way as the label.
        onGoBack(createResult(InputFormatUtils.toTimeText(time[0], time[1], time[2])));
    }

}
