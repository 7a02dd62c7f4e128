/*
 * Stacks three centred children vertically, each as wide as the cell. The title is set through
 * setTitle, while callers reach the public circleView and textView directly to fill in the day.
 */
package com.welritor.xsupport.weekview.cell;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.weekview.CircleView;

/**
 * One day of a week page: the weekday title, the day circle and a text line under it.
 */
public class WeekItemCell extends LinearLayout {
    private final TextView titleView;
    public final CircleView circleView;
    public final TextView textView;

    public WeekItemCell(Context context) {
        super(context);
        setOrientation(VERTICAL);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // The title and the bottom text share a 12 dip size and the same dark grey.
        titleView.setTextColor(0xFF212121);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        circleView = new CircleView(context);
        // CircleView measures itself square from its width, so the circle's height follows the
        // cell width minus these side margins.
        addView(circleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 4, 2, 4, 2));

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(0xFF212121);
        textView.setGravity(Gravity.CENTER);
        addView(textView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
