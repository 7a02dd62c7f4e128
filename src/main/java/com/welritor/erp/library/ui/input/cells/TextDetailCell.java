/*
 * Lays out a row with a one-line title, a value line and an optional tip line stacked on the left,
 * plus a small icon pinned to the top right. setValue fills the text, hides the tip when it is
 * empty and turns the bottom divider on or off. setSelectIcon swaps or hides the icon. The row
 * measures with an unconstrained height, so it is at least 64dp tall and grows with long values or
 * tips.
 */
package com.welritor.erp.library.ui.input.cells;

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
import com.welritor.erp.library.R;

public class TextDetailCell extends FrameLayoutFixed {

    private TextView titleView;
    private TextView valueView;
    private TextView tipView;
    private ImageView selectIcon;
    /**
     * Shared across instances and built once by the first init call.
     */
    private static Paint dividerPaint;

    private boolean showDivider;

    public TextDetailCell(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setColor(0xffd9d9d9);
            dividerPaint.setStrokeWidth(1);
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setMinimumHeight(AndroidUtilities.dp(64));
        // The 48dp right margin keeps the stacked text clear of the 24dp icon and its 8dp right
        // margin.
        addView(layout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT,
                0, 0, 48, 0));

        selectIcon = new ImageView(context);
        selectIcon.setScaleType(ImageView.ScaleType.CENTER);
        selectIcon.setImageResource(R.drawable.ic_chevron_right_grey600_24dp);
        selectIcon.setColorFilter(0xffd9d9d9);
        // Top gravity with a 20dp top margin keeps the icon 20dp from the top however tall the row
        // grows.
        addView(selectIcon, LayoutHelper.createFrame(24, 24, Gravity.TOP | Gravity.RIGHT,
                0, 20, 8, 20));

        titleView = new TextView(context);
        titleView.setTextColor(0xff757575);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setLines(1);
        titleView.setMaxLines(1);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        layout.addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 17, 10, 17, 0));

        valueView = new TextView(context);
        valueView.setTextColor(0xff212121);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        valueView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // No line limit is set, so long values wrap and make the row taller.
        layout.addView(valueView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 17, 4, 17, 10));

        tipView = new TextView(context);
        tipView.setTextColor(0x60000000);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tipView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        layout.addView(tipView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 17, 4, 17, 10));
    }

    public void setValue(CharSequence name, CharSequence value, CharSequence tip, boolean divider) {
        showDivider = divider;
        titleView.setText(name);
        valueView.setText(value);
        // A null or empty tip is hidden with GONE, so it takes no height, and the bottom spacing
        // then comes from the value line's 10dp margin.
        if (TextUtils.isEmpty(tip)) {
            tipView.setText("");
            tipView.setVisibility(GONE);
        } else {
            tipView.setText(tip);
            tipView.setVisibility(VISIBLE);
        }
        // Drawing is enabled only with a divider, since onDraw does nothing else.
        setWillNotDraw(!divider);
    }

    public void setSelectIcon(int selectIconResId) {
        // Pass -1 to hide the icon; any other value is used as a drawable resource id.
        if (selectIconResId == -1) {
            selectIcon.setVisibility(GONE);
        } else {
            selectIcon.setImageResource(selectIconResId);
            selectIcon.setVisibility(VISIBLE);
        }
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setValueTextColor(int color) {
        valueView.setTextColor(color);
    }

    public void setTipTextColor(int color) {
        tipView.setTextColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED height spec lets the frame size to its content, with the inner layout's
        // 64dp minimum as the floor.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showDivider) {
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, dividerPaint);
        }

    }
}
