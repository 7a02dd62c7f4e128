/*
 * Lays out a horizontal row of seven WeekCells for consecutive days and keeps a single selection
 * among them. populate must run exactly once to create the cells. selectItem refuses until exactly
 * seven children exist, then reports each selection to OnItemSelectedListener before moving the
 * selected background from the previous cell to the new one. A tap on a cell calls selectItem with
 * that cell's position.
 */
package com.welritor.xsupport.weekbar.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;

import java.util.Calendar;

import rx.functions.Action1;

public class WeekLayout extends LinearLayout {

    /**
     * -1 means no cell selected yet, so no previous cell needs clearing.
     */
    private int selectedIndex = -1;
    private OnItemSelectedListener listener;

    public WeekLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    public WeekLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekLayout(Context context) {
        this(context, null);
    }

    private void initLayout(Context context) {
        this.setOrientation(HORIZONTAL);
    }

    public void populate(Calendar startDate, OnCellCreatedListener cellCreatedListener) {
        for (int index = 0; index < 7; index++) {
            WeekCell weekCell = new WeekCell(getContext());
            Calendar tempCalendar = Calendar.getInstance();
            // Each day works on its own copy, so the caller's startDate is untouched; index 6
            // lands six days after the start.
            tempCalendar.setTimeInMillis(startDate.getTimeInMillis());
            tempCalendar.add(Calendar.DAY_OF_YEAR, index);
            weekCell.setTime(tempCalendar.getTimeInMillis());
            if (cellCreatedListener != null) {
                // The callback sees the cell with its time already set but before it is added to
                // this layout.
                cellCreatedListener.onCellCreated(weekCell, index);
            }
            addView(weekCell, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
            final int finalIndex = index;
            RxViewAction.clickNoDouble(weekCell).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    selectItem(finalIndex);
                }
            });
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * @param index 要选中的日期索引
     * @return 子视图数量不为7时返回false，否则返回true
     */
    public boolean selectItem(int index) {

        if (getChildCount() != 7) {
            return false;
        }

        WeekCell weekCell = (WeekCell) getChildAt(index);
        long time = weekCell.getTime();

        // The listener fires even when the index is already selected, so callers hear about
        // reselection, such as a page change restoring the same weekday.
        if (listener != null) {
            listener.onItemSelected(index, time);
        }

        // Reselecting the current index leaves the backgrounds unchanged.
        if (index == selectedIndex) {
            return true;
        } else if (index < 0 || index > 6) {
            throw new IllegalArgumentException("index不能小于0或者大于6");
        }

        if (selectedIndex != -1) {
            ((WeekCell) getChildAt(selectedIndex)).setIfSelected(
                    false);
        }

        weekCell.setIfSelected(true);
        selectedIndex = index;
        return true;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index, long time);
    }

    public interface OnCellCreatedListener {
        void onCellCreated(WeekCell weekCell, int index);
    }
}
