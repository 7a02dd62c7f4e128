/*
 * A selectable list row with these parts: an optional check icon on the left, a caption, a grey
 * value line and an optional bubble line in the middle, a "more" icon on the right, and an
 * optional bottom divider. Taps on the row go to the delegate's onCheckClick and taps on the more
 * icon go to onMoreClick. Both use clickNoDouble and read the delegate at click time, so it may be
 * set after construction. Callers refill the row through setTextAndValue each time it is bound;
 * the checked state appears only as the check icon's tint. setMultiCheck shows or hides the check
 * icon and moves the text block to match.
 */
package com.welritor.erp.library.ui.components;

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
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.FrameLayoutFixed;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.R;

import java.util.LinkedHashMap;

import rx.functions.Action1;

public class DataSelectCell extends FrameLayoutFixed {

    private TextView captionView;

    private ImageView moreView;
    private ImageView checkIcon;

    private TextView valueView;
    private TextView bubbleView;

    private LinearLayout textContainer;
    private DataSelectMainDelegate delegate;

    private boolean showDivider;
    /**
     * Shared by every instance and created lazily by the first constructor call.
     */
    private static Paint dividerPaint;
    public DataSelectCell(Context context) {
        super(context);

        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setColor(0xffD9D9D9);
            dividerPaint.setStrokeWidth(1);
        }

        // Being clickable lets the list_selector background show pressed state for the whole row.
        setClickable(true);
        setBackgroundResource(R.drawable.list_selector);


        RxViewAction.clickNoDouble(this)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // With no delegate set, row taps do nothing.
                        if (delegate != null) {
                            delegate.onCheckClick();
                        }
                    }
                });

        checkIcon = new ImageView(context);
        checkIcon.setScaleType(ImageView.ScaleType.CENTER);
        checkIcon.setImageResource(R.drawable.ic_check_circle_grey600_24dp);
        // The 48dp icon plus its 8dp left margin ends at 56dp, which is the text container's left
        // margin below, so the text starts just after the icon.
        addView(checkIcon, LayoutHelper.createFrame(48, 48.0f, Gravity.LEFT | Gravity.CENTER_VERTICAL, 8, 10, 8, 10));
        updateCheckColor(false);

        textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        textContainer.setPadding(0, AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10));
        // The 56dp right margin keeps the text clear of the 48dp more icon on the right.
        addView(textContainer, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL, 56, 0, 56, 0));

        captionView = new TextView(context);
        captionView.setTextColor(0xff212121);
        captionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        captionView.setLines(0);
        captionView.setMaxLines(2);
        captionView.setSingleLine(false);
        captionView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textContainer.addView(captionView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        valueView = new TextView(context);
        valueView.setTextColor(0xff8a8a8a);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        valueView.setGravity(Gravity.LEFT);
        valueView.setLines(0);
        valueView.setMaxLines(0);
        valueView.setSingleLine(false);
        textContainer.addView(valueView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 4, 0, 0));

        bubbleView = new TextView(context);
        bubbleView.setTextColor(0xff8a8a8a);
        bubbleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        bubbleView.setGravity(Gravity.LEFT);
        bubbleView.setLines(0);
        bubbleView.setMaxLines(0);
        bubbleView.setSingleLine(false);
        textContainer.addView(bubbleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 2, 0, 0));
        // Stays hidden until a binding supplies bubble values that produce at least one span.
        bubbleView.setVisibility(View.GONE);

        moreView = new ImageView(context);
        moreView.setScaleType(ImageView.ScaleType.CENTER);
        moreView.setImageResource(R.drawable.ic_more_vert_grey600_24dp);
        moreView.setBackgroundResource(R.drawable.list_selector);
        // The icon is clickable with its own selector, so its taps are handled by the icon rather
        // than passed to the row's check handler.
        moreView.setClickable(true);
        RxViewAction.clickNoDouble(moreView).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (delegate != null) {
                    delegate.onMoreClick();
                }
            }
        });
        addView(moreView, LayoutHelper.createFrame(48, 48, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
    }

    /**
     * A tintColor of 0 removes any tint instead of applying a fully transparent one, so the
     * drawable shows its own colours.
     */
    public void setCustomMoreView(int resId, int tintColor) {
        moreView.setImageResource(resId);
        if (tintColor == 0) {
            moreView.clearColorFilter();
        } else {
            moreView.setColorFilter(tintColor);
        }
    }

    public void needMoreView(boolean need) {
        // INVISIBLE rather than GONE keeps the 48dp slot, so the text layout does not shift
        // between rows with and without the icon.
        moreView.setVisibility(need ? View.VISIBLE : View.INVISIBLE);
    }

    public void setDataSelectDelegate(DataSelectMainDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height passed down is always UNSPECIFIED, so the cell grows to fit its content
        // whatever height the parent offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    public void setMultiCheck(boolean multi) {
        checkIcon.setVisibility(multi ? View.VISIBLE : View.GONE);

        FrameLayout.LayoutParams layoutParams = (LayoutParams) textContainer.getLayoutParams();
        // Gives a 56dp text inset when the check icon is shown and 16dp when it is gone. Only the
        // left margin changes, and setLayoutParams triggers the relayout.
        layoutParams.leftMargin = AndroidUtilities.dp(multi ? 56 : 16);
        textContainer.setLayoutParams(layoutParams);
    }

    public void setTextAndValue(CharSequence text, CharSequence value, boolean check, boolean divider) {
        updateCheckColor(check);
        captionView.setText(text);
        valueView.setText(value);
        // Clears any bubbles left from a previous binding, which matters when the cell is reused
        // for another row.
        bubbleView.setText("");
        bubbleView.setVisibility(View.GONE);
        showDivider = divider;
        // A ViewGroup skips onDraw while willNotDraw is set, so drawing is enabled only when a
        // divider is wanted.
        setWillNotDraw(!showDivider);
    }

    public void setTextAndValue(CharSequence text, CharSequence value, LinkedHashMap<String, String> bubbleValues, boolean check, boolean divider) {
        updateCheckColor(check);
        captionView.setText(text);
        valueView.setText(value);

        CharSequence mSpans = null;
        if (bubbleValues != null && bubbleValues.size() > 0) {
            mSpans = DataSelectBubble.createBubbleImageSpan(bubbleValues);
        }
        // The bubble line shows only when the map is non-empty and at least one value produced a
        // span; otherwise it is emptied and hidden.
        boolean isHaveBubble=!TextUtils.isEmpty(mSpans);
        bubbleView.setText(isHaveBubble? mSpans:"");
        bubbleView.setVisibility(isHaveBubble? View.VISIBLE:View.GONE);
        showDivider = divider;
        setWillNotDraw(!showDivider);
    }


    private void updateCheckColor(boolean check) {
        // Grey when unchecked, amber when checked; only the icon's tint changes.
        if (!check) {
            checkIcon.setColorFilter(0xffD9D9D9);
        } else {
            checkIcon.setColorFilter(0xFFF9A825);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showDivider) {
            // Draws one pixel above the bottom edge, inset by the cell's left and right padding.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, dividerPaint);
        }
    }

    public interface DataSelectMainDelegate {
        void onCheckClick();

        void onMoreClick();
    }

}
