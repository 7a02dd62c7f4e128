/*
 * Builds a fixed-height list row with a single-line, ellipsized title on the left, an optional
 * clickable icon on the right and an optional bottom divider. setText or setTextAndIcon fill the
 * row and decide whether the divider is drawn. onMeasure then sizes the row and both children by
 * hand, and onDraw paints the divider into the extra pixel that onMeasure reserves for it. All
 * instances share one divider Paint.
 */
package com.welritor.erp.library.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.R;

public class SNCell extends FrameLayout {

    private boolean showDivider;
    private TextView titleView;
    private ImageView iconView;
    /**
     * Shared by every instance: the first constructor to run creates it, and later ones reuse it
     * unchanged.
     */
    private static Paint dividerPaint;

    public SNCell(Context context) {
        super(context);
        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setColor(0xffd9d9d9);
            dividerPaint.setStrokeWidth(1);
        }

        titleView = new TextView(context);
        titleView.setTextColor(0xff212121);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setLines(1);
        titleView.setMaxLines(1);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        addView(titleView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP | Gravity.LEFT, 17, 0, 17, 0));

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        // Stays hidden until setTextAndIcon receives a non-zero resource id. setText always hides
        // it again.
        iconView.setVisibility(INVISIBLE);
        iconView.setClickable(true);
        iconView.setBackgroundResource(R.drawable.list_selector);
        addView(iconView, LayoutHelper.createFrame(48, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 17, 0, 0, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored: the row is 48dp tall, plus one pixel when the
        // divider is on. That keeps the line drawn at getHeight() - 1 below the 48dp content area.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), AndroidUtilities.dp(48) + (showDivider ? 1 : 0));
        // The title always loses 82dp of the space inside the padding, whether or not the icon is
        // visible. For example, a 1080px-wide row at density 3 with no padding leaves 1080 - 246 =
        // 834px for the title.
        int freeWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - AndroidUtilities.dp(82);
        // The icon is measured only while visible, at exactly 48dp wide by the full row height.
        if (iconView.getVisibility() == View.VISIBLE) {
            iconView.measure(MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }

        titleView.measure(MeasureSpec.makeMeasureSpec(freeWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setText(String text, boolean divider) {
        titleView.setText(text);
        iconView.setVisibility(INVISIBLE);
        showDivider = divider;
        // onDraw is skipped unless a divider was requested, so the flag and the draw setting must
        // change together.
        setWillNotDraw(!showDivider);
    }

    public void setTextAndIcon(String text, int resId, boolean divider) {
        titleView.setText(text);
        if (resId != 0) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(resId);
        } else {
            iconView.setVisibility(INVISIBLE);
        }
        showDivider = divider;
        setWillNotDraw(!showDivider);
    }

    public void setIconListener(View.OnClickListener listener) {
        iconView.setOnClickListener(listener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showDivider) {
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, dividerPaint);
        }
    }
}
