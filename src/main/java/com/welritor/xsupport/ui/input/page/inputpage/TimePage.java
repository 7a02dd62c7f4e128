/*
 * Presents an hour-minute-second picker with a one-line readout and a tip line, and returns the
 * chosen time as text to the page delegate. Every change, whether from the picker listener, the
 * template's stored value or the initial reset, goes through updateTime, which keeps the values
 * array, the picker and the readout in step. setParams builds the tip from the template's required
 * flag and tip text, then parses the stored value. onNextPressed formats the values array and
 * hands it back through onGoBack.
 */
package com.welritor.xsupport.ui.input.page.inputpage;

import android.content.Context;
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
import com.welritor.xsupport.R;
import com.welritor.xsupport.ui.input.template.interfaces.ITimeTemplate;

public class TimePage extends BaseInputPage<ITimeTemplate> {
    private TimePicker timePicker;
    private TextView timeTextView;

    private TextView tipTextView;

    /**
     * Hour, minute and second at indexes 0, 1 and 2; onNextPressed builds its result from here, so
     * it must be written through setValues.
     */
    private int[] values = new int[3];

    public TimePage(Context context, PageDelegate pageDelegate) {
        super(context, pageDelegate);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(0xffffffff);
        addView(linearLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 8));
        timePicker = new TimePicker(context);
        linearLayout.addView(timePicker, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 16, 16, 16));
        // Starts at 0:00:00, and the listener routes each user change through updateTime so the
        // values array matches what the picker shows.
        timePicker.init(0, 0, 0, new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int h, int m, int s) {
                updateTime(h, m, s);
            }
        });

        timeTextView = new TextView(context);
        timeTextView.setTextColor(0xff212121);
        timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        timeTextView.setLines(1);
        timeTextView.setMaxLines(1);
        timeTextView.setSingleLine(true);
        timeTextView.setGravity(Gravity.CENTER);

        linearLayout.addView(timeTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 0, 24, 16));
        // Must come after timeTextView is created, because updateTime writes the readout; calling
        // it earlier would hit a null view.
        updateTime(0, 0, 0);

        tipTextView = new TextView(context);
        tipTextView.setTextColor(getResources().getColor(R.color.md_red_500));
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipTextView.setGravity(Gravity.CENTER | Gravity.LEFT);
        addView(tipTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 8, 24, 16));

    }

    @Override
    protected void onClosed() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void setParams(IPageTemplate pageTemplate, Bundle params) {
        // The position-less form forwards with position 0.
        setParams(pageTemplate, 0, params);
    }

    @Override
    public void setParams(IPageTemplate pageTemplate, int position, Bundle params) {
        super.setParams(pageTemplate, position, params);
        // When no template is held after the base call, the tip and the shown time are left as
        // they were.
        if (this.pageTemplate == null) {
            return;
        }
        CharSequence tip = this.pageTemplate.getTip();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean hasTip = false;
        if (this.pageTemplate.isMust()) {
            builder.append("*此项为必录项");
            builder.append(" ");
            hasTip = true;
        }
        // The tip shows when the field is required or the template has tip text. Required with no
        // tip gives the notice plus a trailing space; not required with an empty tip hides the
        // view with GONE so it takes no space.
        if (hasTip || !TextUtils.isEmpty(tip)) {
            hasTip = true;
            builder.append(TextUtils.isEmpty(tip) ? "" : tip);
        }
        tipTextView.setText(builder);
        tipTextView.setVisibility(hasTip ? View.VISIBLE : View.GONE);
        formatValue(this.pageTemplate.getDataValue());
    }

    /**
     * Accepts only text that splits on ':' into exactly three parts, e.g. "08:30:15" gives "08",
     * "30", "15", each converted by FormatUtils.toTimeValue. Null, empty, "08:30", or "08:30:"
     * (split drops the trailing empty part, leaving two) all fall back to 0:00:00.
     */
    private void formatValue(String value) {
        boolean hasValue = false;
        if (!TextUtils.isEmpty(value)) {
            String[] strings = value.split("\\:");
            if (strings != null && strings.length == 3) {
                hasValue = true;
                updateTime(FormatUtils.toTimeValue(strings[0]), FormatUtils.toTimeValue(strings[1]), FormatUtils.toTimeValue(strings[2]));
            }
        }
        if (!hasValue) {
            updateTime(0, 0, 0);
        }
    }

    /**
     * Stores the values first, then moves the picker and refreshes the readout, so all three agree
     * after any source of change.
     */
    private void updateTime(int h, int m, int s) {
        setValues(h, m, s);
        timePicker.updateTime(h, m, s);
        updateTimeText(h, m, s);
    }

    private void setValues(int h, int m, int s) {
        values[0] = h;
        values[1] = m;
        values[2] = s;
    }

    private void updateTimeText(int h, int m, int s) {
        String time = FormatUtils.toTimeText(h, m, s);
        timeTextView.setText(time);
    }

    @Override
    public void onNextPressed() {
        // Reads the values array rather than the picker, so the result is whatever updateTime last
        // stored.
        String value = FormatUtils.toTimeText(values[0], values[1], values[2]);
        onGoBack(createResult(value));
    }
}
