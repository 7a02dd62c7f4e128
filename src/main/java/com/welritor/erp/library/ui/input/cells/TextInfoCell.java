/*
 * Shows a note as grey 13dp text, left-aligned and vertically centred, replaced whole through
 * setText.
 */
package com.welritor.erp.library.ui.input.cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;

/**
 * A tip row of an input form: a note in small grey text.
 */
public class TextInfoCell extends FrameLayout {
    private final TextView textView;

    public TextInfoCell(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setTextColor(0xff999999);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The text spans the row's width inside 17dp side margins and 10dp above and below, so the
        // row grows with the text.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 17, 10, 17, 10));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
