// Stand-in for the Tencent iLiveSDK (not served): in-process login and video rooms for runs and tests.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

/** Holds the video slots; a rendered user takes a free slot and shows in it. */
public class AVRootView extends FrameLayout {
    private static final int SLOTS = 4;
    private final BaseVideoView[] views = new BaseVideoView[SLOTS];
    private int deviceRotation;

    public AVRootView(Context context) {
        super(context);
        for (int i = 0; i < SLOTS; i++) {
            views[i] = new BaseVideoView(context);
            views[i].setVisibility(View.GONE);
            addView(views[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setDeviceRotation(int rotation) {
        deviceRotation = rotation;
    }

    public BaseVideoView getViewByIndex(int index) {
        return views[index];
    }

    /** Shows (render true) or clears the slot of identifier; false when no slot is free. */
    public boolean renderVideoView(boolean render, String identifier, int srcType, boolean autoRender) {
        BaseVideoView slot = null;
        for (BaseVideoView view : views) {
            if (TextUtils.equals(view.identifier, identifier)) {
                slot = view;
            }
        }
        if (!render) {
            if (slot != null) {
                slot.identifier = null;
                slot.setVisibility(View.GONE);
            }
            return true;
        }
        for (int i = 0; slot == null && i < SLOTS; i++) {
            if (views[i].identifier == null) {
                slot = views[i];
            }
        }
        if (slot == null) {
            return false;
        }
        slot.identifier = identifier;
        slot.setText(identifier);
        slot.setVisibility(View.VISIBLE);
        return true;
    }
}
