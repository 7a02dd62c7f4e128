/*
 * Stacks a small grey single-line caption over a larger dark value, with setTextAndValue filling
 * both and choosing whether a divider is drawn at the bottom. setMultiline lets the value wrap;
 * otherwise a long value ends in an ellipsis.
 */
package com.welritor.erp.library.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;

/**
 * A caption in small grey text above its value; the value may run over several lines.
 */
public class ValueDetailCell extends LinearLayout {
    private final Paint dividerPaint = new Paint();
    private final TextView textView;
    private final TextView valueView;
    private boolean needDivider;

    public ValueDetailCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(8), AndroidUtilities.dp(12), AndroidUtilities.dp(8));
        dividerPaint.setColor(0xffd9d9d9);

        textView = new TextView(context);
        textView.setTextColor(0xff8a8a8a);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        addView(textView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        valueView = new TextView(context);
        valueView.setTextColor(0xff212121);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        valueView.setSingleLine(true);
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        addView(valueView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 2, 0, 0));
    }

    public void setMultiline(boolean multiline) {
        valueView.setSingleLine(!multiline);
        // No ellipsis while wrapping, so the whole value shows; passing false brings back the end
        // ellipsis.
        valueView.setEllipsize(multiline ? null : TextUtils.TruncateAt.END);
    }

    /**
     * Caption and value are CharSequence, so styled spans are kept.
     */
    public void setTextAndValue(CharSequence text, CharSequence value, boolean divider) {
        textView.setText(text);
        valueView.setText(value);
        needDivider = divider;
        // onDraw runs only when drawing is enabled, since a ViewGroup skips it by default; without
        // a divider it stays off.
        setWillNotDraw(!divider);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // One line on the bottom pixel row, spanning the padded width.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, dividerPaint);
        }
    }
}
