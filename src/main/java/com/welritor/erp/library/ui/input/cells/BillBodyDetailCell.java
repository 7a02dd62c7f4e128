/*
 * Builds a clickable list row with an optional check mark on the left, a vertical stack of title,
 * detail and badge text in the middle, and an icon button on the right. Callers fill it through
 * one of the setTextAndValue overloads. These set the text, the check tint, the badge line and
 * whether a bottom divider is drawn. Taps on the row and on the right icon go to a Delegate if one
 * is set. The height is left unconstrained at measure time, so the row grows with its text.
 */
package com.welritor.erp.library.ui.input.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.FrameLayoutFixed;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.input.InputFormatUtils;

import java.util.LinkedHashMap;

public class BillBodyDetailCell extends FrameLayoutFixed {

    /**
     * Receives the row's two tap targets; with no delegate set, both taps are ignored.
     */
    public interface Delegate {
        void onPressed();

        /**
         * Gets the tapped icon view itself as the argument, not the row.
         */
        void onMorePressed(View moreView);
    }

    /**
     * Shared by every instance and created by the first constructor call, so later rows reuse the
     * same 1-pixel line paint.
     */
    private static Paint dividerPaint;
    private TextView titleView;
    private TextView detailView;
    private TextView badgeView;
    private LinearLayout contentLayout;
    private ImageView moreIcon;
    private ImageView multiCheckView;

    private boolean showDivider;
    private Delegate delegate;

    public BillBodyDetailCell(Context context) {
        super(context);

        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setColor(0xffd9d9d9);
            dividerPaint.setStrokeWidth(1);
        }

        setClickable(true);
        setBackgroundResource(R.drawable.list_selector);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onPressed();
                }
            }
        });

        multiCheckView = new ImageView(context);
        multiCheckView.setScaleType(ImageView.ScaleType.CENTER);
        multiCheckView.setImageResource(R.drawable.ic_check_circle_grey600_24dp);
        // The check mark starts visible and the content margin below starts at 56dp to match;
        // setMultiCheck later switches both together.
        addView(multiCheckView, LayoutHelper.createFrame(48, 48, Gravity.LEFT | Gravity.CENTER, 8, 10, 8, 10));

        // Applies the unchecked tint until a setTextAndValue call passes a selection state.
        updateCheckColor(false);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(0, AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10));
        // The 56dp right margin leaves room for the 48dp icon pinned to the right edge.
        addView(contentLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER, 56, 0, 56, 0));

        titleView = new TextView(context);
        titleView.setTextColor(0xff212121);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setLines(0);
        titleView.setMaxLines(2);
        titleView.setSingleLine(false);
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        contentLayout.addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        detailView = new TextView(context);
        detailView.setTextColor(0xff8a8a8a);
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        detailView.setGravity(Gravity.LEFT);
        detailView.setLines(0);
        detailView.setMaxLines(0);
        detailView.setSingleLine(false);
        contentLayout.addView(detailView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 4, 0, 0));

        badgeView = new TextView(context);
        badgeView.setTextColor(0xff8a8a8a);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        badgeView.setGravity(Gravity.LEFT);
        badgeView.setLines(0);
        badgeView.setMaxLines(0);
        badgeView.setSingleLine(false);
        contentLayout.addView(badgeView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 2, 0, 0));
        // Hidden until the badge overload of setTextAndValue finds badge text to show.
        badgeView.setVisibility(GONE);


        moreIcon = new ImageView(context);
        moreIcon.setScaleType(ImageView.ScaleType.CENTER);
        moreIcon.setImageResource(R.drawable.ic_more_vert_grey600_24dp);
        moreIcon.setColorFilter(0xffd9d9d9);
        moreIcon.setBackgroundResource(R.drawable.list_selector);
        moreIcon.setClickable(true);
        moreIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onMorePressed(v);
                }
            }
        });
        addView(moreIcon, LayoutHelper.createFrame(48, 48, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height spec with UNSPECIFIED, so the frame measures to its
        // children's wrapped height and ignores any fixed or maximum height from the parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /**
     * Shows or hides the check column and moves the text block to match. The left margin is 56dp
     * with the check, which clears the 48dp icon plus its 8dp margin, and 16dp without it.
     */
    public void setMultiCheck(boolean checked) {
        multiCheckView.setVisibility(checked ? VISIBLE : GONE);
        FrameLayout.LayoutParams layoutParams = (LayoutParams) contentLayout.getLayoutParams();
        layoutParams.leftMargin = AndroidUtilities.dp(checked ? 56 : 16);
        contentLayout.setLayoutParams(layoutParams);
    }

    public void setTextAndValue(CharSequence text, CharSequence value, boolean multiSelected, boolean divider) {
        updateCheckColor(multiSelected);
        titleView.setText(text);
        detailView.setText(value);
        // Clears any badge from an earlier call on this cell, so its text does not linger under
        // the new content.
        badgeView.setText("");
        badgeView.setVisibility(GONE);
        showDivider = divider;
        // A ViewGroup skips onDraw while willNotDraw is set, so drawing is enabled only when the
        // divider is wanted.
        setWillNotDraw(!divider);
    }

    public void setTextSize(int titleSize, int detailSize) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, detailSize);
    }

    public void setTextColor(int titleColor) {
        titleView.setTextColor(titleColor);
    }

    public void setTextAndValue(CharSequence text, CharSequence value, LinkedHashMap<String, CharSequence> badges, boolean richText,
                                boolean multiSelected, boolean divider) {
        updateCheckColor(multiSelected);
        titleView.setText(text);
        detailView.setText(value);
        CharSequence badgeString = null;
        // A null or empty map leaves badgeString null, which the next check treats as no badge.
        if (badges != null && badges.size() > 0) {
            badgeString = InputFormatUtils.createBubbleImageSpan(badges, richText);
        }
        // Covers both a skipped build and an empty result from the formatter, and hides the line
        // in either case.
        boolean hasBadge = !TextUtils.isEmpty(badgeString);
        badgeView.setText(hasBadge ? badgeString : "");
        badgeView.setVisibility(hasBadge ? VISIBLE : GONE);
        showDivider = divider;
        setWillNotDraw(!divider);
    }

    public void setMoreActionIcon(int resId) {
        moreIcon.setImageResource(resId);
    }

    /**
     * Tints the check icon with one of two fixed colors; it changes only the color, never the
     * visibility.
     */
    private void updateCheckColor(boolean checked) {
        if (!checked) {
            multiCheckView.setColorFilter(0xffd9d9d9);
        } else {
            multiCheckView.setColorFilter(0xfff9a825);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showDivider) {
            // Draws at height - 1 so the 1-pixel line sits inside the bottom edge; for a 120px row
            // it lands on y = 119.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, dividerPaint);
        }
    }
}
