/*
 * Frame holding one TextView that shows a section title. Callers change its text, colour and size
 * through the three setters, starting from 15dp bold text.
 */
package com.welritor.health.application.ui.component;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;

/**
 * A section title row: one bold line, 16dp from the sides, its height following the text size.
 */
public class HHeaderCell extends FrameLayout {
    private final TextView textView;

    public HHeaderCell(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setSingleLine(true);
        // Long titles stay on one line and end in an ellipsis instead of wrapping.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Margins of 16 on the left and right and 12 on the top and bottom surround a full-width
        // text view.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP, 16, 12, 16, 12));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * Size in dp.
     */
    public void setTextSize(int size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
}
