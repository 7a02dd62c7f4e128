// Stand-in for the Tencent iLiveSDK (not served): in-process login and video rooms for runs and tests.
package com.tencent.ilivesdk.core;

import com.tencent.av.sdk.AVView;
import com.tencent.ilivesdk.ILiveMemStatusLisenter;

public class ILiveRoomOption {
    boolean autoRender = true;
    boolean imSupport = true;
    /**
     * autoCamera and autoMic are only recorded. Entering a room here opens neither device, unlike
     * in the real SDK.
     */
    boolean autoCamera;
    boolean autoMic;
    String controlRole;
    /**
     * Nothing here ever calls the exception or disconnect listeners, which the real SDK invokes on
     * room errors and lost connections.
     */
    onExceptionListener exceptionListener;
    onRoomDisconnectListener roomDisconnectListener;
    ILiveMemStatusLisenter memberStatusListener;
    onRequestViewListener requestViewListener;

    public ILiveRoomOption autoRender(boolean value) {
        autoRender = value;
        return this;
    }

    public ILiveRoomOption imsupport(boolean value) {
        imSupport = value;
        return this;
    }

    public ILiveRoomOption exceptionListener(onExceptionListener listener) {
        exceptionListener = listener;
        return this;
    }

    public ILiveRoomOption roomDisconnectListener(onRoomDisconnectListener listener) {
        roomDisconnectListener = listener;
        return this;
    }

    public ILiveRoomOption setRoomMemberStatusLisenter(ILiveMemStatusLisenter listener) {
        memberStatusListener = listener;
        return this;
    }

    public ILiveRoomOption setRequestViewLisenter(onRequestViewListener listener) {
        requestViewListener = listener;
        return this;
    }

    public ILiveRoomOption controlRole(String role) {
        controlRole = role;
        return this;
    }

    public ILiveRoomOption autoCamera(boolean value) {
        autoCamera = value;
        return this;
    }

    public ILiveRoomOption autoMic(boolean value) {
        autoMic = value;
        return this;
    }

    public interface onExceptionListener {
        void onException(int exceptionId, int errCode, String errMsg);
    }

    public interface onRoomDisconnectListener {
        void onRoomDisconnect(int errCode, String errMsg);
    }

    public interface onRequestViewListener {
        void onComplete(String[] identifiers, AVView[] views, int count, int errCode, String errMsg);
    }
}
