/*
 * Shows a label and a Switch in one row. The switch's state comes only from setTextAndCheck;
 * because the Switch ignores touches, the list's row click handler must flip the value and call
 * setTextAndCheck again. A divider flag adds one pixel to the height and draws a line there, using
 * a Paint shared by all instances.
 */
package com.welritor.android.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;

/**
 * A 48dp row with text on the left and a switch on the right. The switch only shows the state;
 * the row's click handler changes it.
 */
public class TextCheckCell extends FrameLayout {

    private static Paint dividerPaint;

    private TextView textView;
    private Switch checkBox;
    private boolean needDivider;

    public TextCheckCell(Context context) {
        super(context);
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
        // The wide right margin leaves room for the switch, so long text ends in an ellipsis
        // before reaching it.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.LEFT | Gravity.TOP, 17, 0, 71, 0));

        checkBox = new Switch(context);
        // The switch is neither clickable nor focusable, so touches and focus go to the row.
        // Otherwise the switch would flip itself and drift from the value the caller holds.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        addView(checkBox, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 14, 0, 14, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The divider pixel is added below the 48dp content. For example, with a divider the row
        // is dp(48) + 1 pixels high, and onDraw draws the line in that last pixel row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48) + (needDivider ? 1 : 0), MeasureSpec.EXACTLY));
    }

    public void setTextAndCheck(CharSequence text, boolean checked, boolean divider) {
        textView.setText(text);
        checkBox.setChecked(checked);
        needDivider = divider;
        // FrameLayout skips onDraw by default, so drawing is turned on only when there is a
        // divider to paint.
        setWillNotDraw(!divider);
        // The height depends on needDivider, so a new measure is needed after each call.
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, dividerPaint);
        }
    }
}
