/*
 * A TextView that shows a number on a rounded red background; any number above the maximum is
 * shown as that maximum with a "+".
 */
package com.welritor.android.ui.Components.badge;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;

/**
 * A count on a rounded coloured background; counts above the maximum show as "max+".
 */
public class BadgeView extends TextView {

    private final GradientDrawable background = new GradientDrawable();
    /**
     * The default is the largest int, so no value can exceed it and "+" never shows until setMax
     * is called.
     */
    private int max = Integer.MAX_VALUE;
    private int value;

    public BadgeView(Context context) {
        super(context);
        background.setCornerRadius(AndroidUtilities.dp(10));
        background.setColor(0xffe53935);
        setBackgroundDrawable(background);
        setTextColor(0xffffffff);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        setGravity(Gravity.CENTER);
        setMinWidth(AndroidUtilities.dp(20));
        setMinHeight(AndroidUtilities.dp(20));
        setPadding(AndroidUtilities.dp(5), 0, AndroidUtilities.dp(5), 0);
        setValue(0);
    }

    public void setMax(int max) {
        this.max = max;
        // Redraws the stored value against the new cap.
        setValue(value);
    }

    public void setValue(int value) {
        this.value = value;
        // Only values strictly above max get the "+": with max 99, 99 shows "99" and 120 shows
        // "99+".
        setText(value > max ? max + "+" : String.valueOf(value));
    }

    public void setBadgeBackgroundColor(int color) {
        // Changes the drawable in place; it is the view's background, so no new background is set.
        background.setColor(color);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
