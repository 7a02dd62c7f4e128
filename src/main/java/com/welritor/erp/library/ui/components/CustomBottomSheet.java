/*
 * Builds a bottom sheet with a one-line title, a message and up to two text buttons, placed by
 * hand in a FrameLayout that replaces the base sheet's container. The title takes the top 48dp,
 * and a header shadow sits just below it. The message fills the space between the title and a 56dp
 * button bar pinned to the bottom. After every layout the container reads topOffset from the
 * message's top padding and shifts the header by it; the same value drives tap-outside dismissal
 * and the drawn sheet shadow. Buttons are set up afterwards through the chaining add methods.
 */
package com.welritor.erp.library.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.BottomSheet;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.R;

import rx.functions.Action1;

public class CustomBottomSheet extends BottomSheet {

    private TextView titleView;
    private TextView messageView;
    private View[] headerShadows = new View[2];
    private int topOffset;

    private LinearLayout buttonLayout;
    private TextButton positiveButton;
    private TextButton negativeButton;

    private CharSequence title;
    private CharSequence message;
    private Drawable shadowDrawable;

    public CustomBottomSheet(Context context, boolean darkTheme, CharSequence title, CharSequence message) {
        super(context, darkTheme);

        //title text
        this.title = title;
        this.message = message;

        //bottom sheet shadow
        shadowDrawable = context.getResources().getDrawable(R.drawable.sheet_shadow);

        //container view
        containerView = new FrameLayout(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                // A press above topOffset closes the sheet and consumes the gesture. A topOffset
                // of 0 turns this off, and it stays 0 while the message's top padding is the 0 set
                // below.
                if (event.getAction() == MotionEvent.ACTION_DOWN && topOffset != 0 && event.getY() < topOffset) {
                    dismiss();
                    return true;
                }
                return super.onInterceptTouchEvent(event);
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                // Once the sheet is dismissed, touches are no longer consumed.
                return !isDismissed() && super.onTouchEvent(e);
            }

            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                updateHeaderOffset();
            }

            @Override
            public void requestLayout() {
                super.requestLayout();
            }

            @Override
            protected void onDraw(Canvas canvas) {
                // The shadow runs from backgroundPaddingTop above topOffset down to the bottom;
                // e.g. topOffset 0 and padding 10 give a top bound of -10.
                shadowDrawable.setBounds(0, topOffset - backgroundPaddingTop, getMeasuredWidth(), getMeasuredHeight());
                shadowDrawable.draw(canvas);
            }
        };

        //container view style
        containerView.setWillNotDraw(false);
        // A FrameLayout skips onDraw unless will-not-draw is cleared, and without that the shadow
        // would never be painted.
        containerView.setPadding(backgroundPaddingLeft, 0, backgroundPaddingLeft, 0);

        //Header title content
        titleView = new TextView(context);
        titleView.setLines(1);
        titleView.setSingleLine(true);
        titleView.setTextColor(0xff212121);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleView.setPadding(AndroidUtilities.dp(18), 0, AndroidUtilities.dp(18), 0);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        containerView.addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48));
        // Consuming every touch on the title keeps presses there from reaching the container's own
        // touch handling.
        titleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        titleView.setText(this.title);

        // Placed with a 48dp top margin so it lines up with the title's lower edge; it starts
        // hidden and fully transparent.
        headerShadows[0] = new View(context);
        headerShadows[0].setBackgroundResource(R.drawable.header_shadow);
        headerShadows[0].setAlpha(0.0f);
        headerShadows[0].setVisibility(View.INVISIBLE);
        headerShadows[0].setTag(1);
        containerView.addView(headerShadows[0], LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 3, Gravity.TOP | Gravity.LEFT, 0, 48, 0, 0));

        messageView = new TextView(context);
        messageView.setTextColor(0xff212121);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        messageView.setPadding(AndroidUtilities.dp(18), 0, AndroidUtilities.dp(18), 0);
        messageView.setGravity(Gravity.CENTER_VERTICAL);
        // The 48dp top margin clears the title, and the 72dp bottom margin clears the 56dp button
        // bar with 16dp to spare.
        containerView.addView(messageView,
                LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                        Gravity.TOP | Gravity.LEFT, 0, 48, 0, 72));
        messageView.setText(this.message);

        buttonLayout = new LinearLayout(context);
        buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        containerView.addView(buttonLayout,
                LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 56, Gravity.BOTTOM | Gravity.LEFT));

        // The negative button goes on the left and the positive on the right. Equal weights split
        // the row, and the two 8dp side margins leave a 16dp gap between the buttons.
        negativeButton = new TextButton(context);
        buttonLayout.addView(negativeButton, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f, 0, 0, 8, 0));

        positiveButton = new TextButton(context);
        buttonLayout.addView(positiveButton, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f, 8, 0, 0, 0));

    }

    private void updateHeaderOffset() {
        // Uses the message's top padding rather than a measured size, so topOffset changes only
        // when that padding changes.
        topOffset = messageView.getPaddingTop();
        titleView.setTranslationY(topOffset);
        headerShadows[0].setTranslationY(topOffset);

        containerView.invalidate();
    }

    /**
     * Always fills the right-hand button as the primary action. A null action makes a click just
     * dismiss the sheet, and each call adds another click subscription.
     */
    public CustomBottomSheet addPositiveButton(CharSequence name, Action1 action) {
        TextButton button = positiveButton;
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setPrimaryAction();
        positiveButton.setText(name);
        if (action == null) {
            RxViewAction.clickNoDouble(button).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    dismiss();
                }
            });
        } else {
            RxViewAction.clickNoDouble(button).subscribe(action);
        }
        return this;
    }

    public CustomBottomSheet addNegativeButton(CharSequence name, Action1 action) {
        TextButton button;
        // The negative label takes the right-hand slot unless a positive button is already
        // visible. Call addPositiveButton first when both are wanted: in the other order,
        // addPositiveButton would overwrite the negative label on the same button.
        if (positiveButton.getVisibility() == View.VISIBLE) {
            button = negativeButton;
        } else {
            button = positiveButton;
        }
        button.setNormalAction();
        button.setVisibility(View.VISIBLE);
        button.setText(name);
        if (action == null) {
            RxViewAction.clickNoDouble(button).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    dismiss();
                }
            });
        } else {
            RxViewAction.clickNoDouble(button).subscribe(action);
        }
        return this;
    }
}
