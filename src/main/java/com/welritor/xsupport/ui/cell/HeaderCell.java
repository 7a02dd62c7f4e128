/*
 * Fixed-height section header with a single-line title on the left and an arrow icon on the right.
 * It also draws a vertical accent bar at the left edge and an optional bottom divider. onMeasure
 * forces the height to 40 dp, and onDraw uses that same height, so the drawing lines up with the
 * view. setNeedExpand and setExpanded together choose the arrow. A non-expandable header shows a
 * right chevron and ignores setExpanded; an expandable one shows up when open and down when
 * closed.
 */
package com.welritor.xsupport.ui.cell;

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
import com.welritor.xsupport.AppResources;

public class HeaderCell extends FrameLayout {

    private TextView titleView;
    private ImageView arrowView;

    /**
     * Used both to force the measured height and to place the accent bar and divider in onDraw.
     */
    private final int height = AndroidUtilities.dp(40);
    private final Paint accentPaint = new Paint();
    private final Paint dividerPaint = new Paint();

    /**
     * Colors the accent bar from the start. The title stays 0xff212121 until setStyleColor is
     * called.
     */
    private int styleColor = 0xFF0288D1;
    private int accentWidth = AndroidUtilities.dp(5);
    private boolean needDivider = false;
    private boolean expandable = true;

    public HeaderCell(Context context) {
        this(context, null);
    }

    public HeaderCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Needed so onDraw runs, since a FrameLayout skips its own drawing by default.
        setWillNotDraw(false);
        titleView = new TextView(context);
        titleView.setMaxLines(1);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(0xff212121);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The right margin of 28 leaves room for the arrow, so a long title ellipsizes before
        // reaching it.
        addView(titleView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL, 16, 0, 28, 0));

        arrowView = new ImageView(context);
        arrowView.setImageResource(AppResources.Drawables.ic_keyboard_arrow_up_white_24dp);
        arrowView.setColorFilter(getResources().getColor(AppResources.Colors.md_grey_300));
        addView(arrowView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 8, 0));
    }

    /**
     * Read only in onDraw, so a change shows at the next redraw.
     */
    public void setNeedDivider(boolean need) {
        needDivider = need;
    }

    public void setText(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Sets the accent bar and the title text to the same color.
     */
    public void setStyleColor(int style) {
        styleColor = style;
        titleView.setTextColor(styleColor);
    }

    /**
     * Turning expansion off swaps in the chevron. Turning it back on keeps the chevron until
     * setExpanded is next called.
     */
    public void setNeedExpand(boolean expand) {
        expandable = expand;
        if (!expandable) {
            arrowView.setImageResource(AppResources.Drawables.ic_chevron_right_white_24dp);
        }
    }

    public void setExpanded(boolean open) {
        if (expandable) {
            arrowView.setImageResource(open ? AppResources.Drawables.ic_keyboard_arrow_up_white_24dp
                    : AppResources.Drawables.ic_keyboard_arrow_down_white_24dp);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        accentPaint.setColor(styleColor);
        accentPaint.setStrokeWidth(accentWidth);
        // The line is centered at x = accentWidth / 2 with accentWidth as stroke width, so a 5 dp
        // stroke spans x from about 0 to 5 dp. Vertically it runs from 12 dp to 40 − 12 = 28 dp.
        canvas.drawLine(accentWidth / 2, AndroidUtilities.dp(12), accentWidth / 2, (height - AndroidUtilities.dp(12)), accentPaint);
        if (needDivider) {
            dividerPaint.setStrokeWidth(1);
            dividerPaint.setColor(0xffd9d9d9);
            // A one-pixel line on the last row of the forced height, across the full canvas width.
            canvas.drawLine(0, height - 1, canvas.getWidth(), height - 1, dividerPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent's spec, but the height is always exactly 40 dp, whatever
        // the parent asks for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

}
