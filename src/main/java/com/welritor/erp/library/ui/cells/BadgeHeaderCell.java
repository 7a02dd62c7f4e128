/*
 * A fixed-height section header row that holds a one-line title, which takes the free width, and a
 * badge with a count on the right. setValue fills both views and turns the optional bottom divider
 * on or off. The divider is drawn with one Paint that all instances share, created by the first
 * instance.
 */
package com.welritor.erp.library.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.ui.components.BadgeTextView;

public class BadgeHeaderCell extends LinearLayout {

    private static Paint dividerPaint;
    private TextView titleTextView;
    private BadgeTextView badgeTextView;
    private boolean drawDivider;

    public BadgeHeaderCell(Context context) {
        super(context);
        initView(context);
    }

    public BadgeHeaderCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BadgeHeaderCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The paint is static, so it is created only once and shared by every cell.
        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setColor(0xffd9d9d9);
            dividerPaint.setStrokeWidth(1);
        }
        titleTextView = new TextView(context);
        titleTextView.setTextColor(0xff212121);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleTextView.setLines(1);
        titleTextView.setMaxLines(1);
        titleTextView.setSingleLine(true);
        titleTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 lets the title take the width left over after the badge.
        addView(titleTextView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f, Gravity.CENTER_VERTICAL, 16, 8, 16, 0));

        badgeTextView = new BadgeTextView(context);
        addView(badgeTextView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 0, 8, 16, 0));

    }

    public void setSectionTextColor(int color) {
        titleTextView.setTextColor(color);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always 40dp, whatever the parent asks for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(40), MeasureSpec.EXACTLY));
    }

    public void setValue(String sectionText, int count, boolean divider) {
        titleTextView.setText(sectionText);
        badgeTextView.setVisibility(VISIBLE);
        // Counts above 999 are capped in the text: 1000 shows "999+", while 42 shows "42".
        String sectionCount = count > 999 ? "999+" : String.format("%d", count);
        badgeTextView.setText(sectionCount);
        drawDivider = divider;
        // Skipping drawing when there is no divider means onDraw is only called when a line is
        // needed.
        setWillNotDraw(!divider);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawDivider) {
            // The color is set again on each draw because the static paint is shared with other
            // code that can change it.
            dividerPaint.setColor(0xffd9d9d9);
            // The line sits on the last pixel row and spans the width inside the horizontal
            // padding.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, dividerPaint);
        }
    }
}
