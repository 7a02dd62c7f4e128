/*
 * A fixed-height row showing a title at top left, a subtitle at bottom left and a larger value at
 * the right, centered vertically. setValue fills all three at once. needDivider stores the flag
 * onDraw uses to draw a one-pixel bottom line. Because onMeasure forces the height, the top and
 * bottom gravities pin the title and subtitle to the edges of a dp(56) box.
 */
package com.welritor.xsupport.ui.dataformat.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.AppResources;

public class TextInfoCountCell extends FrameLayout {

    private final Paint dividerPaint = new Paint();
    private TextView titleView, subtitleView, valueView;
    private boolean showDivider;

    public TextInfoCountCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextInfoCountCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // FrameLayout skips onDraw unless this is cleared, and the divider relies on it.
        setWillNotDraw(false);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(0xff212121);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // FrameLayout places children by gravity alone, so the three views are positioned
        // independently and can overlap when their text is long.
        addView(titleView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP, 16, 8, 16, 8));

        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        subtitleView.setTextColor(getResources().getColor(AppResources.Colors.body_text_2));
        subtitleView.setMaxLines(1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(subtitleView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM, 16, 8, 16, 8));

        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        valueView.setTextColor(0xff212121);
        valueView.setMaxLines(1);
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        addView(valueView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 16, 8, 16, 8));
    }

    /**
     * Each argument replaces its view's text. A null argument clears that view.
     */
    public void setValue(CharSequence title, CharSequence subtitle, CharSequence value) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        valueView.setText(value);
    }

    public void needDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always exactly dp(56), whatever the parent asks, and the children are
        // measured against it. The width is measured normally.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(56), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDivider) {
            dividerPaint.setStrokeWidth(1);
            dividerPaint.setColor(0xFFD9D9D9);
            // The line sits at height - 1 so it stays inside the canvas. Stroke and color are set
            // again on every pass.
            canvas.drawLine(0, canvas.getHeight() - 1, canvas.getWidth(), canvas.getHeight() - 1, dividerPaint);
        }
    }
}
