/*
 * Shows an inflated layout as a floating view over an activity's content, placed at a corner with
 * margins or with caller-given layout params. Each attach stores the params and posts a message to
 * a main-thread handler. The handler inflates the view once, lets the subclass fill it through
 * dealwithPanel, detaches it from any parent and adds it with addContentView. Repeated attaches
 * move the same view; remove detaches it but keeps it for reuse.
 */
package com.welritor.erp.library.ui.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.FrameLayout;

public abstract class BasePanel {
    public static final int LEFT_UP = 1;
    public static final int RIGHT_UP = 2;
    public static final int LEFT_BOTTOM = 3;
    public static final int RIGHT_BOTTOM = 4;
    private View panelView = null;
    private Activity activity;
    private ViewGroup.LayoutParams layoutParams;
    private int layoutResId;
    /**
     * Runs on the main looper so inflation and view changes happen on the UI thread whatever
     * thread calls attach; only message 0 is acted on.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Inflated only once, with a null root, so the layout's own root params are
                // ignored in favour of those from attach.
                if (panelView == null) {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    panelView = inflater.inflate(
                            layoutResId, null);
                }
                dealwithPanel(panelView);
                // Removing first avoids adding a view that already has a parent, which Android
                // rejects with an exception.
                remove();
                activity.addContentView(panelView, layoutParams);
            }
        }
    };

    public BasePanel(Activity activity, int layoutResId) {
        this.activity = activity;
        this.layoutResId = layoutResId;
    }

    public void attach(ViewGroup.LayoutParams params) {
        // The field is read later by the handler, so two quick attaches both use the last params
        // given.
        layoutParams = params;
        handler.sendMessage(handler.obtainMessage(0));
    }

    public void attach(int position) {
        // Default margins of 10 on every side, in pixels.
        attach(position, 10, 10, 10, 10);
    }

    public void attach(int position, int LeftMargin, int TopMargin, int RightMargin, int BottomMargin) {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(LeftMargin, TopMargin, RightMargin,
                BottomMargin);
        // Any other value leaves FrameLayout's default gravity, which places the panel at the top
        // left; the "UP" cases set only horizontal gravity and so stay at the top.
        switch (position) {
            case LEFT_UP:
                params.gravity = Gravity.LEFT;
                break;
            case RIGHT_UP:
                params.gravity = Gravity.RIGHT;
                break;
            case LEFT_BOTTOM:
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case RIGHT_BOTTOM:
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
        }
        attach(params);
    }

    public void remove() {

        if (panelView != null) {
            ViewManager parent = (ViewManager) panelView.getParent();
            if (parent != null) {
                parent.removeView(panelView);
            }
        }
    }

    public abstract void dealwithPanel(View view);
}
