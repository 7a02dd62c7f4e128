/*
 * A horizontal caption-and-value row, with the caption aligned right on the left and the value
 * aligned left on the right. The two share width by layout weight. Unless multiline mode is on,
 * onMeasure forces a fixed height of 48dp, or 36dp in small style, plus one pixel when a bottom
 * divider is drawn. setTextAndValue sets the text and the divider and then asks for a new layout,
 * because the divider changes the height.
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

public class CaptionValueHorCell extends LinearLayout {

    private static Paint dividerPaint;
    private TextView captionTextView;
    private TextView valueTextView;
    private boolean drawDivider;

    private boolean smallStyle;

    private boolean multilineValue;


    public CaptionValueHorCell(Context context) {
        // The default makes the value weight 2 against the caption's 1, which splits the width one
        // third to two thirds.
        this(context, false);
    }

    public void setCaptionTextSize(int size) {
        captionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setValueTextSize(int size) {
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public CaptionValueHorCell(Context context, boolean useCaptionMin) {
        super(context);
        smallStyle = false;
        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setColor(0xffd9d9d9);
            dividerPaint.setStrokeWidth(1);
        }

        setOrientation(HORIZONTAL);
        setMinimumHeight(AndroidUtilities.dp(48));
        setGravity(Gravity.TOP);

        captionTextView = new TextView(context);
        captionTextView.setTextColor(0xff8a8a8a);
        captionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        captionTextView.setLines(1);
        captionTextView.setMaxLines(1);
        captionTextView.setSingleLine(true);
        // With right gravity and ellipsizing at the start, a long caption loses its beginning and
        // keeps the end next to the value.
        captionTextView.setEllipsize(TextUtils.TruncateAt.START);
        captionTextView.setGravity(Gravity.RIGHT);
        addView(captionTextView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 17, 8, 8, 8));
        // The weight is set afterwards by changing the layout params that createLinear produced.
        LayoutParams layoutParams = (LayoutParams) captionTextView.getLayoutParams();
        layoutParams.weight = 1.0f;
        captionTextView.setLayoutParams(layoutParams);

        valueTextView = new TextView(context);
        valueTextView.setTextColor(0xff212121);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        valueTextView.setGravity(Gravity.LEFT);
        valueTextView.setLines(1);
        valueTextView.setMaxLines(1);
        valueTextView.setSingleLine(true);
        addView(valueTextView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 8, 8, 17, 8));

        layoutParams = (LayoutParams) valueTextView.getLayoutParams();
        // With useCaptionMin the weights are 1 and 1, so the caption and the value split the width
        // evenly.
        layoutParams.weight = useCaptionMin ? 1.0f : 2.0f;
        valueTextView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!multilineValue) {
            // The extra pixel leaves room for the divider, which is drawn on the last pixel row,
            // so it does not cover the text area: for example 48dp plus 1 pixel.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(smallStyle ? 36 : 48) + (drawDivider ? 1 : 0), MeasureSpec.EXACTLY));
        }else{
            // In multiline mode the parent's height spec is used as given, so the row can grow
            // with the value text.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * This only changes the value view. The caption stays on one line, and onMeasure reads the
     * flag to choose between a fixed height and a free one.
     */
    public void setMultilineValue(boolean multilineValue) {
        this.multilineValue = multilineValue;

        if (multilineValue) {
            valueTextView.setLines(0);
            valueTextView.setMaxLines(0);
            valueTextView.setSingleLine(false);
        }else {
            valueTextView.setLines(1);
            valueTextView.setMaxLines(1);
            valueTextView.setSingleLine(true);
        }
    }

    public void setSmallStyle(boolean isSmall) {
        smallStyle = isSmall;
        // Both the minimum height and the fixed height used by onMeasure follow this flag.
        setMinimumHeight(AndroidUtilities.dp(isSmall ? 36 : 48));
    }

    public void setTextAndValue(CharSequence caption, CharSequence value, boolean divider) {
        captionTextView.setText(caption);
        valueTextView.setText(value);

        drawDivider = divider;
        setWillNotDraw(!divider);
        // A new layout is needed because turning the divider on or off changes the measured height
        // by one pixel.
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawDivider) {
            // The shared paint keeps the gray color set when it was created.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, dividerPaint);
        }
    }
}
