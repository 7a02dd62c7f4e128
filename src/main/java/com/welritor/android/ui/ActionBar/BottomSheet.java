/*
 * Shows a subclass's containerView at the bottom of a full-screen translucent dialog, over a
 * dimmed frame whose touch handler decides dismissal. A press and a release both above the sheet
 * dismiss it. A press at or below the sheet's top starts a drag that moves the sheet down and
 * dismisses it past a third of its height. The dismissed flag lets dismiss run once per show, and
 * show clears the flag again.
 */
package com.welritor.android.ui.ActionBar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;

/**
 * A dialog that shows containerView (set by the subclass) at the bottom of the screen over a dim
 * backdrop. A tap on the backdrop dismisses it; dragging the sheet down dismisses it too while
 * canDismissWithSwipe allows.
 */
public class BottomSheet extends Dialog {

    /**
     * This must be set before onCreate runs, which happens on the first show, because it is added
     * to the frame only there.
     */
    protected ViewGroup containerView;
    protected int backgroundPaddingTop;
    protected int backgroundPaddingLeft;

    private final boolean needFocus;
    private FrameLayout container;
    private boolean dismissed;
    private boolean dragging;
    private boolean outsideTouch;
    private float startY;

    public BottomSheet(Context context, boolean needFocus) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.needFocus = needFocus;
        backgroundPaddingTop = AndroidUtilities.dp(8);
        backgroundPaddingLeft = 0;

        container = new FrameLayout(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return onContainerTouchEvent(event);
            }
        };
        container.setBackgroundColor(0x66000000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Without needFocus, FLAG_ALT_FOCUSABLE_IM is added to the window flags.
        if (!needFocus) {
            params.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        }
        window.setAttributes(params);
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (containerView != null) {
            container.addView(containerView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    private boolean onContainerTouchEvent(MotionEvent event) {
        // Once dismissed, or with no sheet, touches are left unhandled.
        if (dismissed || containerView == null) {
            return false;
        }
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getTop ignores translation, so the boundary is the sheet's resting top.
                if (y < containerView.getTop()) {
                    outsideTouch = true;
                } else if (canDismissWithSwipe()) {
                    dragging = true;
                    startY = y;
                }
                // DOWN is consumed even when neither branch applies, so the frame keeps receiving
                // the rest of the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Clamped at 0 so the sheet can only move down from its resting place.
                    containerView.setTranslationY(Math.max(0, y - startY));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An outside tap dismisses only on a release above the sheet; a cancel or a
                // release over the sheet does nothing.
                if (outsideTouch && event.getAction() == MotionEvent.ACTION_UP && y < containerView.getTop()) {
                    dismiss();
                } else if (dragging) {
                    // For a sheet measured at 300 px, a drag past 100 px dismisses and a shorter
                    // one snaps back to 0.
                    if (containerView.getTranslationY() > containerView.getMeasuredHeight() / 3.0f) {
                        dismiss();
                    } else {
                        containerView.setTranslationY(0);
                    }
                }
                // Both flags reset on every UP or CANCEL, so the next gesture starts fresh.
                outsideTouch = false;
                dragging = false;
                return true;
        }
        return false;
    }

    /**
     * A subclass returns false to turn off dragging; taps above the sheet still dismiss.
     */
    protected boolean canDismissWithSwipe() {
        return true;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    @Override
    public void show() {
        dismissed = false;
        super.show();
    }

    @Override
    public void dismiss() {
        // Repeated calls, such as a drag and a tap in quick succession, reach Dialog.dismiss only
        // once until show runs again.
        if (dismissed) {
            return;
        }
        dismissed = true;
        super.dismiss();
    }
}
