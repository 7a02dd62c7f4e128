/*
 * Lays out two ValueDetailCell halves side by side with equal weights, each allowing several
 * lines. It always draws a bottom line, and adds a centre divider when both halves are showing.
 * The left and right setters fill one half each and can tint its background. setCellVisibility
 * hides halves with GONE and decides whether the centre line is drawn.
 */
package com.welritor.erp.library.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welritor.android.ui.Components.LayoutHelper;

public class ValueRowCell extends LinearLayout {

    private ValueDetailCell leftCell;
    private ValueDetailCell rightCell;
    /**
     * Created by the first instance and shared by all of them.
     */
    private static Paint dividerPaint;
    private boolean showDivider;

    public ValueRowCell(Context context) {
        super(context);
        initView(context);
    }

    public ValueRowCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ValueRowCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setColor(0xffd9d9d9);
            dividerPaint.setStrokeWidth(1);
        }
        setOrientation(HORIZONTAL);
        // ViewGroups skip onDraw by default. It is turned on here because the bottom line is drawn
        // whatever the divider flag says.
        setWillNotDraw(false);
        leftCell = new ValueDetailCell(context);
        leftCell.setMultiline(true);
        // Width 0 with weight 1 on both children splits the row's width evenly between them.
        addView(leftCell, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f));
        rightCell = new ValueDetailCell(context);
        rightCell.setMultiline(true);
        addView(rightCell, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f));
    }

    public void setLeftTextValue(CharSequence name, CharSequence value) {
        setLeftTextValue(name, value, false);
    }

    public void setLeftTextValue(CharSequence name, CharSequence value, boolean highlight) {
        leftCell.setTextAndValue(name, value, false);
        // A highlight gets a fixed fill, otherwise the background is set back to transparent.
        // Calling again without highlight therefore removes an earlier highlight.
        leftCell.setBackgroundColor(highlight ? 0xfffff59d : Color.TRANSPARENT);
    }

    public void setRightTextValue(CharSequence name, CharSequence value) {
        setRightTextValue(name, value, false);
    }

    public void setRightTextValue(CharSequence name, CharSequence value, boolean highlight) {
        rightCell.setTextAndValue(name, value, false);
        rightCell.setBackgroundColor(highlight ? 0xfffff59d : Color.TRANSPARENT);
    }

    public void setCellVisibility(boolean left, boolean right) {
        // The centre line appears only when both halves show. With one half GONE, the other half's
        // weight lets it take the full width.
        showDivider = left && right;
        leftCell.setVisibility(left ? VISIBLE : GONE);
        rightCell.setVisibility(right ? VISIBLE : GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showDivider) {
            // Half the row width, for example 540 on a 1080px row. This matches the boundary
            // between the two halves when the left and right padding are equal.
            int x = getWidth() / 2;
            canvas.drawLine(x, getPaddingTop(), x, getHeight() - getPaddingBottom(), dividerPaint);
        }
        canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, dividerPaint);
    }
}
