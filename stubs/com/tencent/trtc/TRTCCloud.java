// Stand-in for the Tencent TRTC SDK (not served): in-process video rooms for runs and tests.
package com.tencent.trtc;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * One shared instance that enters one room at a time. A run plays remote users with
 * {@link #remoteUserEnter} and {@link #remoteUserExit}; the listener hears of them as the SDK
 * reports.
 */
public class TRTCCloud {
    private static final int ERR_SDK_APPID_INVALID = -3317;
    private static final int ERR_ROOM_ID_INVALID = -3318;
    private static final int ERR_USER_ID_INVALID = -3319;
    private static final int ERR_USER_SIG_INVALID = -3320;
    private static TRTCCloud instance;

    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams room;
    private boolean localAudioMuted;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        instance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    public int enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam smallParam) {
        return 0;
    }

    public int setPriorRemoteVideoStreamType(int streamType) {
        return 0;
    }

    public void enableCustomVideoCapture(boolean enable) {
    }

    public int setLocalVideoRenderListener(int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoRenderListener listener) {
        return 0;
    }

    public void setBeautyStyle(int style, int beauty, int white, int ruddiness) {
    }

    public void setAudioRoute(int route) {
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
    }

    public void setGSensorMode(int mode) {
    }

    public void setLocalViewRotation(int rotation) {
    }

    public void setLocalViewFillMode(int mode) {
    }

    public void setVideoEncoderRotation(int rotation) {
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
    }

    public void stopLocalPreview() {
    }

    public void switchCamera() {
    }

    public void startLocalAudio() {
    }

    public void stopLocalAudio() {
    }

    public void muteAllRemoteAudio(boolean mute) {
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    /** Whether the local microphone is muted (muteLocalAudio). */
    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public void setRemoteViewRotation(String userId, int rotation) {
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        view.setUserId(userId);
    }

    public void stopRemoteView(String userId) {
    }

    /** Checks the parameters and reports onEnterRoom, or onError with the SDK's code. */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        int error = 0;
        if (params.sdkAppId == 0) {
            error = ERR_SDK_APPID_INVALID;
        } else if (params.roomId <= 0) {
            error = ERR_ROOM_ID_INVALID;
        } else if (TextUtils.isEmpty(params.userId)) {
            error = ERR_USER_ID_INVALID;
        } else if (TextUtils.isEmpty(params.userSig)) {
            error = ERR_USER_SIG_INVALID;
        }
        if (error != 0) {
            if (listener != null) {
                listener.onError(error, "enter room failed", null);
                listener.onEnterRoom(error);
            }
            return;
        }
        room = params;
        if (listener != null) {
            listener.onEnterRoom(1);
        }
    }

    public void exitRoom() {
        if (room == null) {
            return;
        }
        room = null;
        if (listener != null) {
            listener.onExitRoom(0);
        }
    }

    /** The room entered, or null. */
    public TRTCCloudDef.TRTCParams getRoom() {
        return room;
    }

    /** Plays a remote user entering the room with video on. */
    public void remoteUserEnter(String userId) {
        if (room != null && listener != null) {
            listener.onUserEnter(userId);
            listener.onUserVideoAvailable(userId, true);
        }
    }

    /** Plays a remote user leaving the room. */
    public void remoteUserExit(String userId) {
        if (room != null && listener != null) {
            listener.onUserVideoAvailable(userId, false);
            listener.onUserExit(userId, 0);
        }
    }
}
