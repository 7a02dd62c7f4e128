// Stand-in for the Tencent iLiveSDK (not served): in-process login and video rooms for runs and tests.
package com.tencent.ilivesdk.core;

import com.tencent.TIMManager;
import com.tencent.av.sdk.AVView;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.view.AVRootView;

/**
 * One room at a time, entered by a logged-in user. A run plays a remote member with
 * {@link #remoteVideo}; the member-status and request-view listeners hear of it as the SDK reports.
 */
public class ILiveRoomManager {
    private static final int ERR_NO_ROOM = 8003;
    private static final int ERR_NOT_LOGIN = 8009;
    private static final int ERR_ALREADY_IN_ROOM = 8010;
    private static final ILiveRoomManager instance = new ILiveRoomManager();

    private AVRootView rootView;
    private ILiveRoomOption option;
    private int roomId;
    private boolean inRoom;

    public static ILiveRoomManager getInstance() {
        return instance;
    }

    public int init(ILiveRoomConfig config) {
        return 0;
    }

    public void initAvRootView(AVRootView view) {
        rootView = view;
    }

    public int joinRoom(int roomId, ILiveRoomOption option, ILiveCallBack callBack) {
        return enter(roomId, option, callBack);
    }

    /**
     * createRoom and joinRoom both just mark the room as entered. There is no difference between
     * host and guest, and no network join takes place, unlike the real SDK.
     */
    public int createRoom(int roomId, ILiveRoomOption option, ILiveCallBack callBack) {
        return enter(roomId, option, callBack);
    }

    private int enter(int roomId, ILiveRoomOption option, ILiveCallBack callBack) {
        if (TIMManager.getInstance().getLoginUser() == null) {
            callBack.onError("ILiveSDK", ERR_NOT_LOGIN, "not login");
            return ERR_NOT_LOGIN;
        }
        if (inRoom) {
            callBack.onError("ILiveSDK", ERR_ALREADY_IN_ROOM, "already in room " + this.roomId);
            return ERR_ALREADY_IN_ROOM;
        }
        this.roomId = roomId;
        this.option = option;
        inRoom = true;
        callBack.onSuccess(roomId);
        return 0;
    }

    public int quitRoom(ILiveCallBack callBack) {
        if (!inRoom) {
            callBack.onError("ILiveSDK", ERR_NO_ROOM, "not in room");
            return ERR_NO_ROOM;
        }
        inRoom = false;
        option = null;
        callBack.onSuccess(roomId);
        return 0;
    }

    public boolean isEnterRoom() {
        return inRoom;
    }

    public int switchCamera(int cameraId) {
        return inRoom ? 0 : ERR_NO_ROOM;
    }

    public int enableSpeaker(boolean enable) {
        return 0;
    }

    /**
     * enableCamera and enableMic only check that a room has been entered. No camera or microphone
     * is opened or closed, unlike in the real SDK.
     */
    public int enableCamera(int cameraId, boolean enable) {
        if (!inRoom) {
            return ERR_NO_ROOM;
        }
        return 0;
    }

    public int enableMic(boolean enable) {
        if (!inRoom) {
            return ERR_NO_ROOM;
        }
        return 0;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /** Plays a remote member turning video on or off (member-status events 3 and 4). */
    public void remoteVideo(String identifier, boolean on) {
        if (inRoom && option.memberStatusListener != null) {
            option.memberStatusListener.onEndpointsUpdateInfo(on ? 3 : 4, new String[]{identifier});
        }
    }

    public void answerVideoRequest(String identifier, int srcType) {
        if (inRoom && option.requestViewListener != null) {
            AVView view = new AVView();
            view.videoSrcType = srcType;
            option.requestViewListener.onComplete(new String[]{identifier}, new AVView[]{view}, 1, 0, "");
        }
    }

    public void removeVideo(String identifier, int srcType) {
        if (rootView != null) {
            rootView.renderVideoView(false, identifier, srcType, false);
        }
    }
}
