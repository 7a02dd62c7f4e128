/*
 * Stacks a title and a grey detail line in a vertical LinearLayout at least 64dp high, and lets
 * that content set the row's height. setTextAndValue sets both texts and the divider flag.
 * setMultilineDetail switches the detail between one ellipsized line and wrapping text. The
 * divider is a one-pixel line below the content, drawn with a Paint shared by every instance.
 */
package com.welritor.android.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;

/**
 * A settings row with the text above a smaller grey detail line. The detail is one line unless
 * setMultilineDetail(true), in which case the row grows with it.
 */
public class TextDetailSettingsCell extends FrameLayout {

    private static Paint dividerPaint;

    private TextView textView;
    private TextView valueTextView;
    private boolean needDivider;

    public TextDetailSettingsCell(Context context) {
        this(context, null);
    }

    public TextDetailSettingsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setColor(0xffd9d9d9);
            dividerPaint.setStrokeWidth(1);
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // The minimum keeps short rows at 64dp. CENTER_VERTICAL centres the two lines in that
        // space when they need less.
        layout.setMinimumHeight(AndroidUtilities.dp(64));
        addView(layout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP, 17, 0, 17, 0));

        textView = new TextView(context);
        textView.setTextColor(0xff212121);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.LEFT);
        layout.addView(textView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 10, 0, 0));

        valueTextView = new TextView(context);
        valueTextView.setTextColor(0xff8a8a8a);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        valueTextView.setGravity(Gravity.LEFT);
        valueTextView.setSingleLine(true);
        valueTextView.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(valueTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 4, 0, 10));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced with UNSPECIFIED, so the row takes its content's
        // height instead of what the list offers. A wrapping detail therefore makes the row
        // taller.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (needDivider) {
            // Adds one pixel below the content for the divider line that onDraw paints on the last
            // row.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + 1);
        }
    }

    public void setMultilineDetail(boolean value) {
        valueTextView.setSingleLine(!value);
        // Multi-line mode clears the ellipsis so the whole detail wraps. Single-line mode cuts
        // overflow with an ellipsis at the end.
        valueTextView.setEllipsize(value ? null : TextUtils.TruncateAt.END);
        requestLayout();
    }

    public void setTextAndValue(String text, String value, boolean divider) {
        textView.setText(text);
        valueTextView.setText(value);
        needDivider = divider;
        // FrameLayout skips onDraw by default, so drawing is enabled only when a divider must be
        // painted.
        setWillNotDraw(!divider);
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, dividerPaint);
        }
    }
}
