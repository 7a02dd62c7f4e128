/*
 * A white card cell that shows a BubbleItem. Its top row holds a header text and a "more" icon,
 * and below it sits a CustomFlowLayout of CardLabelCell tags. Clicks on the icon or on any tag are
 * forwarded to a Delegate, which is looked up at click time, so it may be set before or after
 * setValues. setValues rebuilds every tag view on each call. It also picks the background drawable
 * and whether to draw a full-width bottom divider from the item's position.
 */
package com.welritor.xsupport.ui.dataformat.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.AppResources;
import com.welritor.xsupport.ui.components.CustomFlowLayout;
import com.welritor.xsupport.ui.dataformat.item.BubbleItem;

import java.util.List;

import rx.functions.Action1;

public class CardBubbleCell extends LinearLayout {

    private TextView headerView;
    private ImageView moreButton;
    private CustomFlowLayout tagLayout;

    /**
     * May stay null, in which case clicks are ignored.
     */
    private Delegate delegate;

    private final Paint dividerPaint = new Paint();
    private boolean needDivider;

    public CardBubbleCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardBubbleCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    private void init(Context context) {
        // Needed so onDraw runs for the divider, since a LinearLayout skips drawing by default.
        setWillNotDraw(false);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(0xffffffff);
        {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            addView(linearLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

            headerView = new TextView(context);
            headerView.setTextSize(13);
            headerView.setTextColor(0xFF333333);
            headerView.setSingleLine();
            headerView.setMaxLines(1);
            headerView.setEllipsize(TextUtils.TruncateAt.END);
            // Zero width with weight 1 lets the header fill the row and pushes the 20x20 button to
            // the end.
            linearLayout.addView(headerView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f, Gravity.CENTER_VERTICAL, 10, 10, 10, 10));

            moreButton = new ImageView(context);
            moreButton.setImageResource(AppResources.Icons.ic_bubble_more);
            linearLayout.addView(moreButton, LayoutHelper.createLinear(20, 20, Gravity.CENTER_VERTICAL, 10, 10, 10, 10));
        }

        {
            tagLayout = new CustomFlowLayout(context);
            addView(tagLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 10, 0, 10, 10));
        }

        // Subscribed once in init; the delegate is read on each click rather than captured here.
        RxViewAction.clickNoDouble(moreButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (delegate != null) {
                    delegate.onMoreClicked();
                }
            }
        });
    }

    /**
     * bubbleItem.position must be set, because a switch on a null enum throws
     * NullPointerException.
     */
    public void setValues(BubbleItem bubbleItem) {
        headerView.setText(bubbleItem.header);
        // Clears the previous item's tags so a rebind does not stack old and new labels.
        tagLayout.removeAllViews();
        List<BubbleItem.Tag> tags = bubbleItem.tags;
        if (tags != null && tags.size() > 0) {
            for (final BubbleItem.Tag tag : tags) {
                CardLabelCell labelCell = new CardLabelCell(getContext());
                labelCell.setValue(tag.text);
                // 4 dp on every side gives an 8 dp gap between neighbouring labels.
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = AndroidUtilities.dp(4);
                lp.topMargin = AndroidUtilities.dp(4);
                lp.rightMargin = AndroidUtilities.dp(4);
                lp.bottomMargin = AndroidUtilities.dp(4);
                tagLayout.addView(labelCell, lp);
                labelCell.setMarked(tag.marked);

                // Each label gets its own subscription, with tag captured as a final so the click
                // reports that label's Tag.
                RxViewAction.clickNoDouble(labelCell).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (delegate != null) {
                            delegate.onTagClicked(tag);
                            Log.e("bubble", tag.text + tag.key);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
            }
        }
        // START and CENTER draw a divider, while END and SINGLE don't, so lines appear only
        // between cells of one group. START, END and SINGLE use top-rounded, bottom-rounded and
        // fully rounded backgrounds.
        switch (bubbleItem.position) {
            case START:
                setBackgroundResource(AppResources.Drawables.list_selector_white_radius_top);
                setNeedDivider(true);
                break;
            case CENTER:
                setBackgroundResource(AppResources.Drawables.list_selector_white);
                setNeedDivider(true);
                break;
            case END:
                setBackgroundResource(AppResources.Drawables.list_selector_white_radius_bottom);
                setNeedDivider(false);
                break;
            case SINGLE:
                setBackgroundResource(AppResources.Drawables.list_selector_white_radius);
                setNeedDivider(false);
                break;
        }
    }

    /**
     * Only stores the flag; the next draw applies it.
     */
    public void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needDivider) {
            dividerPaint.setStrokeWidth(1);
            dividerPaint.setColor(0xffd9d9d9);
            // Spans the full width on the last pixel row, unlike the inset line in
            // CardBillGroupCell.
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
        }
    }


    /**
     * Receives click events from this cell on the main thread.
     */
    public interface Delegate {

        void onMoreClicked();

        void onTagClicked(BubbleItem.Tag tag);
    }
}
