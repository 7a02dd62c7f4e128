/*
 * Lays out a caption–value row. A grey, right-aligned caption takes one third of the width and a
 * dark, left-aligned value takes two thirds, each with margins of 8 and 4. The row is at least 36
 * dp tall. setTextAndValue sets both texts and the divider flag, which lets onDraw draw a bottom
 * line. Both text sizes can be changed after construction.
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

public class ReportDescCell extends LinearLayout {

    private static Paint linePaint;

    private TextView captionView;
    private TextView valueView;
    private boolean showDivider;

    public ReportDescCell(Context context) {
        this(context, false);
    }

    public ReportDescCell(Context context, boolean autoWrapContent) {
        super(context);
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(0xffd9d9d9);
            linePaint.setStrokeWidth(1);
        }
        setOrientation(HORIZONTAL);
        setMinimumHeight(AndroidUtilities.dp(36));
        // Top gravity keeps caption and value aligned at their first line when one of them wraps
        // to more lines.
        setGravity(Gravity.TOP);

        captionView = new TextView(context);
        captionView.setTextColor(0xff8a8a8a);
        captionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        captionView.setEllipsize(TextUtils.TruncateAt.END);
        captionView.setGravity(Gravity.RIGHT);
        // Weights 1f and 2f split the width between caption and value in a 1:2 ratio.
        addView(captionView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f, 8, 4, 8, 4));

        valueView = new TextView(context);
        valueView.setTextColor(0xff212121);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        valueView.setGravity(Gravity.LEFT);
        addView(valueView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 2f, 8, 4, 8, 4));
    }

    public void setCaptionTextSize(int size) {
        captionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setValueTextSize(int size) {
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setTextAndValue(CharSequence caption, CharSequence value, boolean divider) {
        captionView.setText(caption);
        valueView.setText(value);
        showDivider = divider;
        // onDraw is called only while a divider is wanted.
        setWillNotDraw(!divider);
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showDivider) {
            // The divider is drawn on the last pixel row and runs between the left and right
            // padding.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, linePaint);
        }
    }
}
