/*
 * Stacks a single-line caption over a smaller grey detail line inside padding, and can draw a
 * one-pixel divider along the bottom. setTextAndValue fills both texts and decides the divider,
 * and setMultilineDetail lets the detail wrap instead of being cut off with an ellipsis.
 */
package com.welritor.erp.library.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;

/**
 * A caption with a styled detail text below it (such as the support and version notice of a
 * settings page); the detail may run over several lines.
 */
public class SupportCell extends LinearLayout {
    private final Paint dividerPaint = new Paint();
    private final TextView textView;
    private final TextView valueTextView;
    private boolean needDivider;

    public SupportCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(AndroidUtilities.dp(17), AndroidUtilities.dp(10), AndroidUtilities.dp(17), AndroidUtilities.dp(10));
        dividerPaint.setColor(0xffd9d9d9);

        textView = new TextView(context);
        textView.setTextColor(0xff212121);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        addView(textView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        valueTextView = new TextView(context);
        valueTextView.setTextColor(0xff8a8a8a);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        valueTextView.setGravity(Gravity.LEFT);
        valueTextView.setSingleLine(true);
        valueTextView.setEllipsize(TextUtils.TruncateAt.END);
        addView(valueTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 4, 0, 0));
    }

    public void setMultilineDetail(boolean multiline) {
        valueTextView.setSingleLine(!multiline);
        // The ellipsis is cleared when wrapping so long detail text shows in full; turning
        // wrapping off again restores the end ellipsis.
        valueTextView.setEllipsize(multiline ? null : TextUtils.TruncateAt.END);
    }

    public void setTextAndValue(String text, CharSequence value, boolean divider) {
        textView.setText(text);
        valueTextView.setText(value);
        needDivider = divider;
        // A ViewGroup skips onDraw by default; drawing is switched on only when a divider is asked
        // for.
        setWillNotDraw(!divider);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // Drawn on the last pixel row, from the left padding to the right padding edge, so it
            // lines up with the texts.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, dividerPaint);
        }
    }
}
