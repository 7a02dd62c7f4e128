/*
 * Lays out a fixed-height settings row by hand. onMeasure first gives the value view up to half
 * the usable width, then gives the text view whatever is left, and onLayout pins the text at the
 * left inset and the value against the right inset. setText and setTextAndValue set the content
 * and decide whether the value view takes part; when it is GONE, both passes skip it. Both then
 * call setDivider, which adds one pixel of height for the divider line, turns drawing on and
 * requests layout so the new height takes effect.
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
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;

/**
 * A 48dp settings row: text on the left and an optional value on the right, with an optional
 * divider along the bottom.
 */
public class TextSettingsCell extends FrameLayout {

    /**
     * Shared by every cell. The first constructor creates it, and every later cell reuses it, so
     * changing it changes all rows.
     */
    private static Paint dividerPaint;

    private TextView textView;
    private TextView valueTextView;
    private boolean needDivider;

    public TextSettingsCell(Context context) {
        this(context, null);
    }

    public TextSettingsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setColor(0xffd9d9d9);
            dividerPaint.setStrokeWidth(1);
        }
        textView = new TextView(context);
        textView.setTextColor(0xff212121);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(textView);

        valueTextView = new TextView(context);
        valueTextView.setTextColor(0xff2f8cc9);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        valueTextView.setSingleLine(true);
        valueTextView.setEllipsize(TextUtils.TruncateAt.END);
        valueTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        addView(valueTextView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height ignores heightMeasureSpec: 48dp for the children, plus one pixel row below
        // them when the divider is on.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), AndroidUtilities.dp(48) + (needDivider ? 1 : 0));
        // The 34dp is the 17dp inset on each side that onLayout uses. With a 400px width, no
        // padding and dp(34) = 34, this gives 366, so the value may take up to 183.
        int availableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - AndroidUtilities.dp(34);
        int heightSpec = MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48), MeasureSpec.EXACTLY);
        int valueWidth = 0;
        // A GONE value leaves valueWidth at 0, so the text gets the full available width. A
        // measured value also reserves an 8dp gap. For example, a value 100 wide takes 108,
        // leaving 258 of 366 for the text.
        if (valueTextView.getVisibility() == VISIBLE) {
            valueTextView.measure(MeasureSpec.makeMeasureSpec(availableWidth / 2, MeasureSpec.AT_MOST), heightSpec);
            valueWidth = valueTextView.getMeasuredWidth() + AndroidUtilities.dp(8);
        }
        // Math.max keeps the spec from going negative when padding and insets exceed the width.
        textView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, availableWidth - valueWidth), MeasureSpec.EXACTLY), heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int height = AndroidUtilities.dp(48);
        int x = getPaddingLeft() + AndroidUtilities.dp(17);
        // Children fill the 48dp height so that their gravity centres the text vertically; the
        // divider pixel stays below them.
        textView.layout(x, 0, x + textView.getMeasuredWidth(), height);
        if (valueTextView.getVisibility() == VISIBLE) {
            // right - left is the cell's own width, so the value's right edge mirrors the text's
            // left inset.
            int valueRight = right - left - getPaddingRight() - AndroidUtilities.dp(17);
            valueTextView.layout(valueRight - valueTextView.getMeasuredWidth(), 0, valueRight, height);
        }
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setValueTextColor(int color) {
        valueTextView.setTextColor(color);
    }

    public void setTextSize(int size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setValueTextSize(int size) {
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setText(String text, boolean divider) {
        textView.setText(text);
        // Hiding the value lets the text take the whole width on the layout that setDivider
        // requests.
        valueTextView.setVisibility(GONE);
        setDivider(divider);
    }

    public void setTextAndValue(String text, String value, boolean divider) {
        textView.setText(text);
        // Only null hides the value; an empty string keeps it VISIBLE, so it still reserves its
        // 8dp gap.
        if (value != null) {
            valueTextView.setText(value);
            valueTextView.setVisibility(VISIBLE);
        } else {
            valueTextView.setVisibility(GONE);
        }
        setDivider(divider);
    }

    private void setDivider(boolean divider) {
        needDivider = divider;
        // A FrameLayout normally skips onDraw, so drawing is enabled only while a divider is
        // wanted.
        setWillNotDraw(!divider);
        // Needed because the measured height depends on needDivider.
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // Draws in the extra pixel row that onMeasure added, spanning the width inside the
            // padding.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, dividerPaint);
        }
    }
}
