package com.welritor.libtrtc.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.welritor.android.ui.Components.LayoutHelper;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The video views of a room: view 0 belongs to the local user. One view fills the layout, the
 * others float as small windows down the right edge. A view with no user is free and hidden.
 */
public class TRTCVideoViewLayout extends FrameLayout {
    private static final int MAX_USERS = 4;
    private final TXCloudVideoView[] videoViews = new TXCloudVideoView[MAX_USERS];
    private int bigIndex = 0;

    public TRTCVideoViewLayout(Context context) {
        super(context);
        init(context);
    }

    public TRTCVideoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        for (int i = 0; i < MAX_USERS; i++) {
            videoViews[i] = new TXCloudVideoView(context);
            videoViews[i].setVisibility(View.GONE);
            addView(videoViews[i]);
        }
        applyLayout();
    }

    /**
     * The local user, whose video is view 0.
     */
    public void setUserId(String userId) {
        videoViews[0].setUserId(userId);
    }

    public TXCloudVideoView getVideoViewAt(int index) {
        return videoViews[index];
    }

    public TXCloudVideoView getVideoViewByUserId(String userId) {
        int index = indexOfUser(userId);
        return index == -1 ? null : videoViews[index];
    }

    /**
     * A view no user holds, or null when all are taken.
     */
    public TXCloudVideoView getFreeCloudVideoView() {
        for (TXCloudVideoView view : videoViews) {
            if (view.getUserId() == null) {
                return view;
            }
        }
        return null;
    }

    public int indexOfUser(String userId) {
        for (int i = 0; i < MAX_USERS; i++) {
            if (TextUtils.equals(videoViews[i].getUserId(), userId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Hides the view of a user whose video is off, shows it again when on.
     */
    public void updateVideoStatus(String userId, boolean muted) {
        TXCloudVideoView view = getVideoViewByUserId(userId);
        if (view != null) {
            view.setVisibility(muted ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Makes the view at index the one that fills the layout.
     */
    public void refreshVideoView(int index) {
        videoViews[index].setVisibility(View.VISIBLE);
        bigIndex = index;
        applyLayout();
    }

    /**
     * Frees the view of a user who left; the local view fills the layout again if that one did.
     */
    public void freeVideoView(String userId) {
        int index = indexOfUser(userId);
        if (index <= 0) {
            return;
        }
        videoViews[index].setUserId(null);
        videoViews[index].setVisibility(View.GONE);
        if (bigIndex == index) {
            bigIndex = 0;
        }
        applyLayout();
    }

    private void applyLayout() {
        videoViews[bigIndex].setLayoutParams(LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        int top = 10;
        for (int i = 0; i < MAX_USERS; i++) {
            if (i != bigIndex) {
                videoViews[i].setLayoutParams(LayoutHelper.createFrame(90, 120, Gravity.RIGHT | Gravity.TOP, 0, top, 10, 0));
                videoViews[i].bringToFront();
                top += 130;
            }
        }
    }
}
