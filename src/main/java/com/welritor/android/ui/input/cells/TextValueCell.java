/*
 * Lays out a fixed 48dp row by hand, with a 24dp icon slot on the right. The right inset is 17dp
 * with the icon GONE and 40dp with it visible; onMeasure and onLayout compute it the same way, so
 * measured widths and positions agree. setTextAndValueAndHint chooses what the value view shows:
 * the value in valueColor, else the hint in grey, else nothing. It then stores the divider flag
 * and requests layout, because the height gains one pixel while the divider is on. setSelectIcon
 * only changes the icon's visibility, and that change itself triggers a new layout that moves the
 * value.
 */
package com.welritor.android.ui.input.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;

/**
 * A 48dp row: a title on the left, the value right-aligned, and an optional icon on the right.
 * An empty value shows the hint in grey instead.
 */
public class TextValueCell extends FrameLayout {

    /**
     * One paint shared by all instances and created by the first constructor.
     */
    private static Paint dividerPaint;

    private TextView titleView;
    private TextView valueView;
    private ImageView selectIcon;
    private boolean showDivider;
    /**
     * Used whenever a real value is shown, which also restores it after the hint's grey.
     */
    private int valueColor = 0xff212121;

    public TextValueCell(Context context) {
        super(context);
        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setColor(0xffd9d9d9);
            dividerPaint.setStrokeWidth(1);
        }
        titleView = new TextView(context);
        titleView.setTextColor(0xff212121);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(titleView);

        valueView = new TextView(context);
        valueView.setTextColor(valueColor);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        valueView.setSingleLine(true);
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        valueView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        addView(valueView);

        selectIcon = new ImageView(context);
        selectIcon.setScaleType(ImageView.ScaleType.CENTER);
        selectIcon.setVisibility(GONE);
        // onLayout places the icon itself, 8dp from the right edge and centred vertically, in line
        // with these params.
        addView(selectIcon, LayoutHelper.createFrame(24, 24, Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 0, 8, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), AndroidUtilities.dp(48) + (showDivider ? 1 : 0));
        // 40dp is the icon's 8dp margin, plus its 24dp width, plus an 8dp gap before the value.
        int rightInset = selectIcon.getVisibility() == GONE ? AndroidUtilities.dp(17) : AndroidUtilities.dp(40);
        // Example with a 400px width, no padding, density 1 and the icon shown: 400 - 17 - 40 =
        // 343. The value may take up to 171; a 60px value reserves 68, leaving 275 for the title.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - AndroidUtilities.dp(17) - rightInset;
        int heightSpec = MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48), MeasureSpec.EXACTLY);
        // The icon is measured and laid out even when GONE; visibility alone decides whether it is
        // drawn.
        selectIcon.measure(MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(24), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(24), MeasureSpec.EXACTLY));
        int valueWidth = 0;
        // An INVISIBLE value counts the same as a GONE one here and in onLayout: it is not
        // measured or placed, and the title gets the full width.
        if (valueView.getVisibility() == VISIBLE) {
            valueView.measure(MeasureSpec.makeMeasureSpec(width / 2, MeasureSpec.AT_MOST), heightSpec);
            valueWidth = valueView.getMeasuredWidth() + AndroidUtilities.dp(8);
        }
        // Math.max stops narrow widths from producing a negative spec.
        titleView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - valueWidth), MeasureSpec.EXACTLY), heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = AndroidUtilities.dp(48);
        int x = getPaddingLeft() + AndroidUtilities.dp(17);
        titleView.layout(x, 0, x + titleView.getMeasuredWidth(), height);
        int rightInset = selectIcon.getVisibility() == GONE ? AndroidUtilities.dp(17) : AndroidUtilities.dp(40);
        // Uses the same rightInset as onMeasure, so the value ends just left of the icon slot when
        // the icon is shown.
        int valueRight = width - getPaddingRight() - rightInset;
        if (valueView.getVisibility() == VISIBLE) {
            valueView.layout(valueRight - valueView.getMeasuredWidth(), 0, valueRight, height);
        }
        int iconRight = width - getPaddingRight() - AndroidUtilities.dp(8);
        // Centres the icon vertically: (48 - 24) / 2 = 12dp from the top.
        int iconTop = (height - selectIcon.getMeasuredHeight()) / 2;
        selectIcon.layout(iconRight - selectIcon.getMeasuredWidth(), iconTop, iconRight, iconTop + selectIcon.getMeasuredHeight());
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTextAndValue(CharSequence text, CharSequence value, boolean divider) {
        // A null hint means an empty value leaves the value view INVISIBLE.
        setTextAndValueAndHint(text, value, null, divider);
    }

    public void setTextAndValueAndHint(CharSequence text, CharSequence value, CharSequence hint, boolean divider) {
        titleView.setText(text);
        // TextUtils.isEmpty treats null and an empty string alike for both value and hint.
        if (!TextUtils.isEmpty(value)) {
            valueView.setText(value);
            valueView.setTextColor(valueColor);
            valueView.setVisibility(VISIBLE);
        } else if (!TextUtils.isEmpty(hint)) {
            valueView.setText(hint);
            valueView.setTextColor(0xffbdbdbd);
            valueView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE, but measure and layout skip it either way, since both
            // check for VISIBLE.
            valueView.setVisibility(INVISIBLE);
        }
        showDivider = divider;
        // The frame skips onDraw unless drawing is enabled, so it is turned on only when a divider
        // is wanted.
        setWillNotDraw(!divider);
        // The height depends on showDivider and the value's width may have changed, so both passes
        // must run again.
        requestLayout();
    }

    /**
     * -1 hides the icon; anything else is a drawable resource id.
     */
    public void setSelectIcon(int selectIconResId) {
        // -1 is the sentinel for no icon; any other value is taken as a drawable resource id.
        if (selectIconResId == -1) {
            selectIcon.setVisibility(GONE);
        } else {
            selectIcon.setImageResource(selectIconResId);
            selectIcon.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showDivider) {
            // The line sits in the extra pixel row that onMeasure adds below the 48dp content.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, dividerPaint);
        }
    }
}
