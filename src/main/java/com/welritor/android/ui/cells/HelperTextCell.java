/*
 * Shows grey hint text that wraps. Unlike the fixed-height cells, its height follows the content.
 */
package com.welritor.android.ui.cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;

/**
 * A hint below a group of rows, in small grey text that can wrap.
 */
public class HelperTextCell extends FrameLayout {

    private TextView textView;

    public HelperTextCell(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(0xff808080);
        textView.setGravity(Gravity.LEFT);
        // A WRAP_CONTENT height with no single-line flag lets the hint wrap onto several lines,
        // and the default FrameLayout measuring makes the cell grow to fit.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP, 17, 10, 17, 10));
    }

    /**
     * Takes a CharSequence so that styled text keeps its spans.
     */
    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
