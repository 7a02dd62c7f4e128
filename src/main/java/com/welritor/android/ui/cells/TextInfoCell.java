/*
 * Shows a centred grey note with margins above and below. The cell's height follows the text.
 */
package com.welritor.android.ui.cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;

/**
 * A centred note in small grey text.
 */
public class TextInfoCell extends FrameLayout {

    private TextView textView;

    public TextInfoCell(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setTextColor(0xff999999);
        textView.setGravity(Gravity.CENTER);
        // A WRAP_CONTENT height with no single-line limit lets the note wrap, and the cell grows
        // with it.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 17, 19, 17, 19));
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
