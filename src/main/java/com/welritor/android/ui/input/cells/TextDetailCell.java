/*
 * Stacks title, value and tip in a vertical LinearLayout, with a separate icon at the top right,
 * and lets the frame measure with unlimited height so a long value can wrap and grow the row.
 * setValue and setHint both store into fields and then call updateValue. That method shows the
 * value, or the hint in grey while the value is empty, so the two setters can be called in either
 * order. When setValue turns the divider on, onDraw draws it in the bottom pixel row. No extra
 * height is reserved for the line, so it lies over the content area's last row.
 */
package com.welritor.android.ui.input.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.FrameLayoutFixed;
import com.welritor.android.ui.Components.LayoutHelper;

/**
 * A row with a one-line title, a value that can wrap (or the hint in grey while the value is
 * empty) and an optional tip, stacked; an optional icon sits at the top right. At least 64dp tall.
 */
public class TextDetailCell extends FrameLayoutFixed {

    /**
     * One paint shared by all instances and created by the first constructor.
     */
    private static Paint dividerPaint;

    private TextView titleView;
    private TextView valueView;
    private TextView tipView;
    private ImageView selectIcon;
    private CharSequence value;
    private CharSequence hint;
    private boolean showDivider;

    public TextDetailCell(Context context) {
        super(context);
        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setColor(0xffd9d9d9);
            dividerPaint.setStrokeWidth(1);
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setMinimumHeight(AndroidUtilities.dp(64));
        // The 48dp right margin keeps text clear of the 24dp icon and its 8dp margin, whether or
        // not the icon is shown.
        addView(layout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT, 0, 0, 48, 0));

        selectIcon = new ImageView(context);
        selectIcon.setScaleType(ImageView.ScaleType.CENTER);
        selectIcon.setVisibility(GONE);
        // With 20dp above and below, the 24dp icon is centred in the 64dp minimum height (20 + 24
        // + 20 = 64).
        addView(selectIcon, LayoutHelper.createFrame(24, 24, Gravity.TOP | Gravity.RIGHT, 0, 20, 8, 20));

        titleView = new TextView(context);
        titleView.setTextColor(0xff757575);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        layout.addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 17, 10, 17, 0));

        valueView = new TextView(context);
        valueView.setTextColor(0xff212121);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        valueView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // No single-line setting here, so the value wraps and the row grows.
        layout.addView(valueView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 17, 4, 17, 10));

        tipView = new TextView(context);
        tipView.setTextColor(0x60000000);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tipView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tipView.setVisibility(GONE);
        layout.addView(tipView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 17, 0, 17, 10));
    }

    public void setValue(CharSequence name, CharSequence value, CharSequence tip, boolean divider) {
        titleView.setText(name);
        this.value = value;
        updateValue();
        // TextUtils.isEmpty is true for both null and an empty tip. The tip is cleared and GONE,
        // so it takes no space in the stack.
        if (TextUtils.isEmpty(tip)) {
            tipView.setText("");
            tipView.setVisibility(GONE);
        } else {
            tipView.setText(tip);
            tipView.setVisibility(VISIBLE);
        }
        showDivider = divider;
        // Drawing is enabled only while a divider is wanted, since the frame otherwise skips
        // onDraw.
        setWillNotDraw(!divider);
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        updateValue();
    }

    private void updateValue() {
        // A null or empty value falls back to the hint. If the hint is also null, the value view
        // shows nothing but keeps its margins.
        if (TextUtils.isEmpty(value)) {
            valueView.setText(hint);
            valueView.setTextColor(0xffbdbdbd);
        } else {
            valueView.setText(value);
            valueView.setTextColor(0xff212121);
        }
    }

    /**
     * -1 hides the icon; anything else is a drawable resource id.
     */
    public void setSelectIcon(int selectIconResId) {
        // -1 is the sentinel for no icon; any other value is passed to setImageResource.
        if (selectIconResId == -1) {
            selectIcon.setVisibility(GONE);
        } else {
            selectIcon.setImageResource(selectIconResId);
            selectIcon.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replacing the parent's height spec with UNSPECIFIED lets the cell take its content's
        // full height, so a wrapped value is not cut off.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showDivider) {
            // The line uses the last pixel row of the content height.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, dividerPaint);
        }
    }
}
