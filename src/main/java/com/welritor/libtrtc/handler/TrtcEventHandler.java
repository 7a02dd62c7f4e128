/*
 * Reacts to room callbacks from the TRTC cloud. When a remote user's video turns on, it binds the
 * user to their existing view or a free one in the layout and starts rendering with the configured
 * remote rotation. When the video turns off or the user leaves, it stops rendering and hides or
 * frees the view. Other events are only logged. RoomEventListener's setConfig and setTrtcCloud
 * must run before the first callback, because these methods use config and trtcCloud.
 */
package com.welritor.libtrtc.handler;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.welritor.libtrtc.listener.RoomEventListener;
import com.welritor.libtrtc.weight.TRTCVideoViewLayout;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Shows the remote users' video in the free views of a TRTCVideoViewLayout and logs the other
 * room events.
 */
public class TrtcEventHandler extends RoomEventListener {
    private static final String TAG = "TrtcEventHandler";
    private final TRTCVideoViewLayout videoLayout;

    public TrtcEventHandler(Context context, TRTCVideoViewLayout videoLayout) {
        this.videoLayout = videoLayout;
    }

    @Override
    public void onEnterRoom(long result) {
        Log.i(TAG, "onEnterRoom " + result);
    }

    @Override
    public void onExitRoom(int reason) {
        Log.i(TAG, "onExitRoom " + reason);
    }

    @Override
    public void onUserEnter(String userId) {
        Log.i(TAG, "onUserEnter " + userId);
    }

    @Override
    public void onUserExit(String userId, int reason) {
        Log.i(TAG, "onUserExit " + userId + " " + reason);
        // Rendering stops before the view is unbound. freeVideoView leaves the local view 0, and
        // users with no view, untouched.
        trtcCloud.stopRemoteView(userId);
        videoLayout.freeVideoView(userId);
    }

    /**
     * Available video gets the user's view, or a free one, and is rendered there.
     */
    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        // Turning video off keeps the view bound to the user but makes it invisible. When the
        // video returns, the same view is found again by user id.
        if (!available) {
            trtcCloud.stopRemoteView(userId);
            videoLayout.updateVideoStatus(userId, true);
            return;
        }
        TXCloudVideoView view = videoLayout.getVideoViewByUserId(userId);
        if (view == null) {
            // A user new to the layout takes the first unbound view, and setUserId below binds it.
            view = videoLayout.getFreeCloudVideoView();
        }
        // When all four views are bound, this user's video is not shown at all.
        if (view == null) {
            Log.w(TAG, "no free view for " + userId);
            return;
        }
        view.setUserId(userId);
        // This is needed because a free view is GONE and a muted one is INVISIBLE.
        view.setVisibility(View.VISIBLE);
        trtcCloud.startRemoteView(userId, view);
        trtcCloud.setRemoteViewRotation(userId, config.getRemoteRotation());
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        Log.e(TAG, "onError " + errCode + " " + errMsg);
    }

    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
        Log.w(TAG, "onWarning " + warningCode + " " + warningMsg);
    }

    @Override
    public void onConnectionLost() {
        Log.w(TAG, "onConnectionLost");
    }

    @Override
    public void onTryToReconnect() {
        Log.w(TAG, "onTryToReconnect");
    }

    @Override
    public void onConnectionRecovery() {
        Log.i(TAG, "onConnectionRecovery");
    }
}
