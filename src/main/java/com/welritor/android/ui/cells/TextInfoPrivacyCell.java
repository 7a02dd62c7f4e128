/*
 * Shows wrapping grey explanatory text on a grey background, with the height set by the content.
 * setTextColor can replace the default text colour.
 */
package com.welritor.android.ui.cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;

/**
 * An explanation under a section, in small grey text that can wrap, on the list's grey
 * background.
 */
public class TextInfoPrivacyCell extends FrameLayout {

    private TextView textView;

    public TextInfoPrivacyCell(Context context) {
        super(context);
        setBackgroundColor(0xfff0f0f0);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(0xff808080);
        textView.setGravity(Gravity.LEFT);
        // The bottom margin is larger than the top one, leaving more space before whatever
        // follows.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP, 17, 10, 17, 17));
    }

    /**
     * Takes a CharSequence so that spans in the text are kept.
     */
    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
}
