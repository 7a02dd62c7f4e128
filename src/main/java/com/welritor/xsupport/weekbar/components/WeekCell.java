/*
 * Shows one day as a vertical stack: abbreviated weekday name, the day-of-month number on a 36 by
 * 36 background, and an optional note row. setTime fills both texts from one timestamp and keeps
 * it, so WeekLayout can report the time when the cell is selected. setIfSelected swaps the date
 * background between the default and selected drawables, and setNote shows or hides the note.
 */
package com.welritor.xsupport.weekbar.components;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.AppResources;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WeekCell extends LinearLayout {
    private TextView weekNameView, dateView, noteView;

    public long getTime() {
        return time;
    }

    /**
     * Calendar.DATE is the day of month, so a time on the 5th shows "5", while the "E" pattern
     * gives the short weekday name in the default locale.
     */
    public void setTime(long time) {
        this.time = time;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        dateView.setText(String.valueOf(calendar.get(Calendar.DATE)));
        weekNameView.setText(dayFormat.format(time));
    }

    private long time;

    private SimpleDateFormat dayFormat = new SimpleDateFormat("E");
    /**
     * Both backgrounds use -1 to mean no drawable chosen yet; the resource is looked up on first
     * use.
     */
    private int defaultBackground = -1;
    private int selectedBackground = -1;
    private boolean selected = false;

    public WeekCell(Context context) {
        this(context, null);
    }

    public WeekCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        weekNameView = new TextView(context);
        weekNameView.setMinLines(1);
        weekNameView.setEllipsize(TextUtils.TruncateAt.END);
        weekNameView.setTextColor(0xFF212121);
        weekNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        weekNameView.setGravity(Gravity.CENTER);
        addView(weekNameView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 16, Gravity.CENTER_HORIZONTAL, 2, 2, 2, 0));

        dateView = new TextView(context);
        dateView.setMinLines(1);
        dateView.setEllipsize(TextUtils.TruncateAt.END);
        dateView.setTextColor(0xFF212121);
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        dateView.setGravity(Gravity.CENTER);
        dateView.setTextColor(Color.WHITE);
        // Field initialisers run after super() and before initViews, so defaultBackground is still
        // -1 here and always receives the default drawable.
        if (defaultBackground == -1) {
            defaultBackground = AppResources.Drawables.week_item_default;
        }
        dateView.setBackgroundResource(defaultBackground);
        addView(dateView, LayoutHelper.createLinear(36, 36, Gravity.CENTER, 6, 2, 6, 2));

        noteView = new TextView(context);
        noteView.setMinLines(1);
        noteView.setEllipsize(TextUtils.TruncateAt.END);
        noteView.setTextColor(0xFF212121);
        noteView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        noteView.setGravity(Gravity.CENTER);
        // INVISIBLE rather than GONE keeps the note's 16-unit row in place, so cells with and
        // without notes have the same height.
        noteView.setVisibility(INVISIBLE);
        addView(noteView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 16, Gravity.CENTER_HORIZONTAL, 2, 0, 2, 2));

    }


    public void setDateViewId(int id) {
        dateView.setId(id);
    }

    public void setNote(CharSequence content) {
        if (TextUtils.isEmpty(content)) {
            noteView.setVisibility(INVISIBLE);
        } else {
            noteView.setText(content);
            noteView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置日期视图是否显示为选中状态
     *
     * @param isSelected 是否选中
     */
    public void setIfSelected(boolean isSelected) {

        // Looked up on the first call whether selecting or deselecting; deselecting restores
        // defaultBackground.
        if (selectedBackground == -1) {
            selectedBackground = AppResources.Drawables.week_item_selected;
        }

        if (isSelected) {
            dateView.setBackgroundResource(selectedBackground);
        } else {
            dateView.setBackgroundResource(defaultBackground);
        }
        selected = isSelected;
    }
}
