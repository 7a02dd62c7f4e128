/*
 * Shows a one-line title on the left, an optional one-line value on the right and a chevron at the
 * right edge. The row has a fixed 48dp height, plus one pixel when a divider is drawn. onMeasure
 * splits the width itself: the value gets up to half of the usable space and the title takes what
 * remains. setText and setTextAndValue change text, visibility and the divider flag, then request
 * a new layout so the split is recomputed.
 */
package com.welritor.erp.library.ui.input.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.R;

public class TextValueCell extends FrameLayout {

    private TextView titleView;
    private TextView valueView;
    private ImageView arrowIcon;
    /**
     * Shared by every instance and created once by the first init call.
     */
    private static Paint dividerPaint;

    private boolean showDivider;

    public TextValueCell(Context context) {
        super(context);
        init(context);
    }

    public TextValueCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextValueCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setColor(0xffd9d9d9);
            dividerPaint.setStrokeWidth(1);
        }
        titleView = new TextView(context);
        titleView.setTextColor(0xff212121);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setLines(1);
        titleView.setMaxLines(1);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.LEFT,
                17, 0, 17, 0));

        valueView = new TextView(context);
        valueView.setTextColor(0xff212121);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        valueView.setLines(1);
        valueView.setMaxLines(1);
        valueView.setSingleLine(true);
        valueView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        // The 40dp right margin keeps the right-aligned value clear of the 24dp chevron and its
        // 8dp margin.
        addView(valueView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT,
                17, 0, 40, 0));

        arrowIcon = new ImageView(context);
        arrowIcon.setScaleType(ImageView.ScaleType.CENTER);
        arrowIcon.setImageResource(R.drawable.ic_chevron_right_grey600_24dp);
        arrowIcon.setColorFilter(0xffd9d9d9);
        addView(arrowIcon, LayoutHelper.createFrame(24, 24, Gravity.CENTER_VERTICAL | Gravity.RIGHT,
                0, 0, 8, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The frame's own measure is not called. This method sets the size and measures each
        // child, and FrameLayout's layout then places them by gravity and margins. The extra pixel
        // holds the divider drawn at height - 1.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), AndroidUtilities.dp(48) + (showDivider ? 1 : 0));

        // Subtracts 64dp for side spacing. For example, a 360dp row with no padding gives 296dp of
        // usable width and a 148dp cap for the value.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - AndroidUtilities.dp(64);
        int maxValueWidth = width / 2;

        arrowIcon.measure(MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(24), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(24), MeasureSpec.EXACTLY));
        // Only a VISIBLE value is measured. When setText or a null value has made it INVISIBLE, it
        // is skipped and the title keeps the full width.
        if (valueView.getVisibility() == VISIBLE) {
            valueView.measure(MeasureSpec.makeMeasureSpec(maxValueWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            // Continuing the example, a value measuring 100dp leaves the title 296 - 100 - 8 =
            // 188dp.
            width -= valueView.getMeasuredWidth() + AndroidUtilities.dp(8);
        }
        // EXACTLY forces the title to the computed width, so long titles end in an ellipsis
        // instead of running under the value.
        titleView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setValueTextColor(int color) {
        valueView.setTextColor(color);
    }

    public void setText(CharSequence text, boolean divider) {
        titleView.setText(text);
        // INVISIBLE rather than GONE, but onMeasure only checks for VISIBLE, so the value takes no
        // width either way.
        valueView.setVisibility(INVISIBLE);
        showDivider = divider;
        setWillNotDraw(!divider);
        // The value's width depends on its text, so a new measure pass is needed to redo the
        // split.
        requestLayout();
    }

    public void setTextAndValue(CharSequence text, CharSequence value, boolean divider) {
        titleView.setText(text);
        // A null value hides the view but leaves its old text in place; an empty string still
        // shows it.
        if (value != null) {
            valueView.setText(value);
            valueView.setVisibility(VISIBLE);
        } else {
            valueView.setVisibility(INVISIBLE);
        }
        showDivider = divider;
        setWillNotDraw(!divider);
        requestLayout();
    }

    public void setSelectIcon(int selectIconResId) {
        // Pass -1 to hide the chevron; other values are drawable resource ids. No layout is
        // requested, since onMeasure's width math does not depend on the icon.
        if (selectIconResId == -1) {
            arrowIcon.setVisibility(GONE);
        } else {
            arrowIcon.setImageResource(selectIconResId);
            arrowIcon.setVisibility(VISIBLE);
        }
    }

    public void setTextSize(int size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setValueTextSize(int size) {
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showDivider) {
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, dividerPaint);
        }

    }
}
