/*
 * Dialog-style vertical panel with a one-line title, a divider, a content slot, a second divider
 * and a row of two buttons split by a thin divider. Every constructor builds all of it in
 * initView. Callers fill the panel through setTitle and setContentView and get button taps through
 * one DialogListener. Taps on either button are dropped while no listener is set.
 */
package com.welritor.xsupport.ui.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.AppResources;

import rx.functions.Action1;

public class DialogCell extends LinearLayout {

    private DialogListener listener;

    private TextView titleView;
    private View contentView;

    private FrameLayout contentContainer;
    private TextView leftButton;
    private TextView rightButton;

    public DialogCell(Context context) {
        super(context);
        initView(context);
    }

    public DialogCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DialogCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // A ViewGroup skips its own drawing by default; this clears that flag.
        setWillNotDraw(false);
        setOrientation(LinearLayout.VERTICAL);

        // title
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setTextColor(0xff212121);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT, 16, 12, 16, 12));

        // divider
        View topDivider = new View(context);
        topDivider.setBackgroundColor(0xffd9d9d9);
        // addView with raw sizes makes this divider full width and one pixel tall.
        addView(topDivider, LayoutHelper.MATCH_PARENT, 1);

        // content container
        contentContainer = new FrameLayout(context);
        // Weight 1.0 lets the content slot take any extra height in the column, keeping the
        // buttons at the bottom.
        addView(contentContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT, 1.0f));

        // divider
        View divider = new View(context);
        divider.setBackgroundColor(0xffd9d9d9);
        addView(divider, LayoutHelper.MATCH_PARENT, 1);

        // buttons
        LinearLayout buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(buttonContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT));

        // left button
        leftButton = new TextView(context);
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        leftButton.setTextColor(0xff212121);
        leftButton.setMaxLines(1);
        leftButton.setEllipsize(TextUtils.TruncateAt.END);
        leftButton.setGravity(Gravity.CENTER);
        leftButton.setBackgroundResource(AppResources.Drawables.list_selector);
        leftButton.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));
        // The left and right buttons both get weight 1.0, so the row is shared equally between
        // them around the divider.
        buttonContainer.addView(leftButton, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT, 1.0f));

        // divider
        View buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(0xffd9d9d9);
        // A one-pixel-wide, full-height line. Add order fixes the row as left button, divider,
        // right button.
        buttonContainer.addView(buttonDivider, 1, LayoutHelper.MATCH_PARENT);

        // right button
        rightButton = new TextView(context);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        rightButton.setTextColor(0xff212121);
        rightButton.setMaxLines(1);
        rightButton.setEllipsize(TextUtils.TruncateAt.END);
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setBackgroundResource(AppResources.Drawables.list_selector);
        rightButton.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));
        buttonContainer.addView(rightButton, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT, 1.0f));

        // The listener field is read at tap time, so setListener takes effect on the next tap
        // whenever it is called.
        RxViewAction.clickNoDouble(leftButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
        RxViewAction.clickNoDouble(rightButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });

    }

    /**
     * Each non-null call adds another child to the slot without removing earlier ones, so repeated
     * calls stack views. A null stores null and adds nothing, and earlier content stays. A view
     * that already has a parent throws when added.
     */
    public void setContentView(View view) {
        contentView = view;
        if (contentView != null) {
            contentContainer.addView(view, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        }
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public interface DialogListener {
        void onLeftClick();

        void onRightClick();
    }

}
