/*
 * Lays out a label and a right-aligned value by hand. onMeasure fixes the row height and splits
 * the width, onLayout places both views, and onDraw paints the drop-down triangle and the divider.
 * setTextAndValue sets all state in one call and triggers a new layout and a redraw. The two
 * static Paints are created together by the first instance.
 */
package com.welritor.android.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;

/**
 * A 48dp row for a choice: text on the left, the chosen value on the right, followed by a small
 * drop-down mark when the row can be selected, and an optional divider.
 */
public class TextSettingSelectCell extends FrameLayout {

    private static Paint dividerPaint;
    private static Paint markPaint;

    private TextView textView;
    private TextView valueTextView;
    private final Path markPath = new Path();
    private boolean selectable;
    private boolean needDivider;

    public TextSettingSelectCell(Context context) {
        super(context);
        // Both paints are created in the same branch, so checking dividerPaint alone also covers
        // markPaint.
        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setColor(0xffd9d9d9);
            dividerPaint.setStrokeWidth(1);
            markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            markPaint.setColor(0xff9e9e9e);
        }
        // Drawing is always on, because the mark and the divider are painted in onDraw and either
        // one may be needed.
        setWillNotDraw(false);
        textView = new TextView(context);
        textView.setTextColor(0xff212121);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // onLayout places both children itself, so their layout params and gravity-based placement
        // do not decide where they go.
        addView(textView);

        valueTextView = new TextView(context);
        valueTextView.setTextColor(0xff2f8cc9);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        valueTextView.setSingleLine(true);
        valueTextView.setEllipsize(TextUtils.TruncateAt.END);
        valueTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        addView(valueTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is whatever the parent offers. The height is 48dp, plus one pixel when there
        // is a divider.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), AndroidUtilities.dp(48) + (needDivider ? 1 : 0));
        // Reserves dp(34) and dp(20) beyond the padding. For example, on a 360-pixel-wide row with
        // no padding at density 1, availableWidth = 360 - 34 - 20 = 306.
        int availableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - AndroidUtilities.dp(34) - AndroidUtilities.dp(20);
        int heightSpec = MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48), MeasureSpec.EXACTLY);
        // The value is measured first and may take at most half the free width: with 306 free it
        // is capped at 153 pixels, and longer text is ellipsized.
        valueTextView.measure(MeasureSpec.makeMeasureSpec(availableWidth / 2, MeasureSpec.AT_MOST), heightSpec);
        int valueWidth = valueTextView.getMeasuredWidth() + AndroidUtilities.dp(8);
        // The label gets what remains after the value plus an 8dp gap. A 100-pixel value leaves
        // 306 - 108 = 198 for the label. Math.max keeps the spec from going negative on very
        // narrow rows.
        textView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, availableWidth - valueWidth), MeasureSpec.EXACTLY), heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Both children span the 48dp content height, and the divider pixel below it is left to
        // onDraw.
        int height = AndroidUtilities.dp(48);
        int x = getPaddingLeft() + AndroidUtilities.dp(17);
        textView.layout(x, 0, x + textView.getMeasuredWidth(), height);
        // The value ends dp(37) in from the right edge, which keeps it clear of the mark whose
        // centre is dp(24) from the right.
        int valueRight = right - left - getPaddingRight() - AndroidUtilities.dp(37);
        valueTextView.layout(valueRight - valueTextView.getMeasuredWidth(), 0, valueRight, height);
    }

    public void setTextAndValue(String text, String value, boolean selectable, boolean divider) {
        textView.setText(text);
        valueTextView.setText(value);
        this.selectable = selectable;
        needDivider = divider;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (selectable) {
            // The triangle is centred dp(24) from the right, at half of the 48dp content height.
            // With half = dp(5), it is 10dp wide and 5dp tall and points down.
            float cx = getWidth() - getPaddingRight() - AndroidUtilities.dp(24);
            float cy = AndroidUtilities.dp(24);
            float half = AndroidUtilities.dp(5);
            // The path is rebuilt on every draw so that it follows the current width.
            markPath.reset();
            markPath.moveTo(cx - half, cy - half / 2);
            markPath.lineTo(cx + half, cy - half / 2);
            markPath.lineTo(cx, cy + half / 2);
            markPath.close();
            canvas.drawPath(markPath, markPaint);
        }
        if (needDivider) {
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, dividerPaint);
        }
    }
}
