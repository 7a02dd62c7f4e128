/*
 * Shows one block of text in a FrameLayout, with an optional one-pixel line along the bottom.
 * setText passes the text straight to the inner TextView, and setNeedDivider only stores the flag
 * that onDraw reads.
 */
package com.welritor.xsupport.ui.dataformat.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;

public class CustomTextCell extends FrameLayout {

    private final Paint dividerPaint = new Paint();
    private TextView textView;
    private boolean showDivider;

    public CustomTextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomTextCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        textView = new TextView(context);
        textView.setTextColor(0xff212121);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setGravity(Gravity.START);
        // No line limit is set and the height wraps, so multi-line text makes the cell taller.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.START, 16, 8, 16, 8));
        // Without this, FrameLayout would skip onDraw and the divider would never appear.
        setWillNotDraw(false);
    }

    public void setText(CharSequence value) {
        textView.setText(value);
    }

    public void setNeedDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDivider) {
            dividerPaint.setStrokeWidth(1);
            dividerPaint.setColor(0xFFD9D9D9);
            // Redrawn each time with freshly set stroke and color. A flag change made through
            // setNeedDivider shows only on the next draw pass.
            canvas.drawLine(0, canvas.getHeight() - 1, canvas.getWidth(), canvas.getHeight() - 1, dividerPaint);
        }
    }
}
