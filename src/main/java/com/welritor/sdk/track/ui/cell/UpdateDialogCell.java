/*
 * Builds a vertical dialog body in code: a one-line title, a divider, a scrollable message,
 * another divider, and a row of two equal-width buttons split by a vertical divider. Callers fill
 * it through the chained setTitle and setContent and then setButtons, which also stores the
 * listener that the click subscriptions made at construction forward to.
 */
package com.welritor.sdk.track.ui.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.sdk.track.R;

import rx.functions.Action1;

public class UpdateDialogCell extends LinearLayout {

    /**
     * Callback for the two buttons; onLater fires for the left button and onUpdate for the right.
     */
    public interface ButtonListener {
        void onLater();

        void onUpdate();
    }

    private TextView titleView;
    private TextView contentView;
    private TextView updateButton;
    private TextView laterButton;
    /**
     * Read at click time, so it may be set after construction; while it is null, clicks do
     * nothing.
     */
    private ButtonListener listener;

    public UpdateDialogCell(Context context) {
        this(context, null);
    }


    public UpdateDialogCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so the child views exist as soon as any constructor
     * returns.
     */
    public UpdateDialogCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        setOrientation(VERTICAL);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setTextColor(0xff212121);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 12, 16, 12));

        View divider = new View(context);
        divider.setBackgroundColor(0xffd9d9d9);
        // addView with a width and height takes pixels, so each divider is one pixel thick
        // regardless of screen density.
        addView(divider, LayoutParams.MATCH_PARENT, 1);

        ScrollView scrollView = new ScrollView(context);
        // Weight 1 lets the scroll view take the leftover height, so a long message scrolls
        // instead of growing the layout without bound.
        addView(scrollView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 1.0f));

        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        contentView.setTextColor(0xff212121);
        contentView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        // ScrollView is a FrameLayout, hence frame layout params for its single child.
        scrollView.addView(contentView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        divider = new View(context);
        divider.setBackgroundColor(0xffd9d9d9);
        addView(divider, LayoutParams.MATCH_PARENT, 1);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(HORIZONTAL);
        addView(buttonLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        laterButton = new TextView(context);
        laterButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        laterButton.setTextColor(0xff212121);
        laterButton.setMaxLines(1);
        laterButton.setEllipsize(TextUtils.TruncateAt.END);
        laterButton.setGravity(Gravity.CENTER);
        laterButton.setBackgroundResource(R.drawable.list_selector);
        laterButton.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));
        // Both buttons get weight 1 in the horizontal row, so they split its width evenly around
        // the divider.
        buttonLayout.addView(laterButton, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 1.0f));

        divider = new View(context);
        divider.setBackgroundColor(0xffd9d9d9);
        // One pixel wide and as tall as the row.
        buttonLayout.addView(divider, 1, LayoutParams.MATCH_PARENT);

        updateButton = new TextView(context);
        updateButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        updateButton.setTextColor(0xff212121);
        updateButton.setMaxLines(1);
        updateButton.setEllipsize(TextUtils.TruncateAt.END);
        updateButton.setGravity(Gravity.CENTER);
        updateButton.setBackgroundResource(R.drawable.list_selector);
        updateButton.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));
        buttonLayout.addView(updateButton, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 1.0f));


        // Subscriptions are made once here and forward to whichever listener setButtons last
        // stored.
        RxViewAction.clickNoDouble(laterButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (listener != null) {
                    listener.onLater();
                }
            }
        });
        RxViewAction.clickNoDouble(updateButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (listener != null) {
                    listener.onUpdate();
                }
            }
        });
    }

    /**
     * Returns this so calls can be chained; setContent does the same.
     */
    public UpdateDialogCell setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public UpdateDialogCell setContent(CharSequence content) {
        contentView.setText(content);
        return this;
    }

    /**
     * Returns void, so it has to end any chain; calling it again replaces both texts and the
     * listener.
     */
    public void setButtons(CharSequence laterTxt, CharSequence updateTxt, ButtonListener listener) {
        laterButton.setText(laterTxt);
        updateButton.setText(updateTxt);
        this.listener = listener;
    }
}
