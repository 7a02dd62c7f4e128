/*
 * Holds the settings a room is entered and streamed with. After construction only the room and the
 * local, encoder and remote rotations can change. Every other value stays at its field default,
 * because nothing here writes it. RoomEventListener reads the encoder rotation once, when it
 * receives the cloud. TrtcEventHandler reads the remote rotation each time a user's video starts.
 */
package com.welritor.libtrtc.bean;

import com.tencent.trtc.TRTCCloudDef;

/**
 * The settings of one video room: who enters which room, and how video and audio are sent. Only
 * the four constructor values have to be given; the rest default to a front-camera video call.
 */
public class ConfigBean {
    /**
     * The app id, user and signature are final, so a new user or signature needs a new ConfigBean.
     * setRoomId can reuse them for another room.
     */
    private final int sdkAppId;
    private final String userId;
    private final String userSig;
    private int roomId;
    /**
     * No setter writes this, so getPrivateMapKey always returns this initial value.
     */
    private String privateMapKey = "";

    private boolean frontCamera = true;
    private boolean audioEnabled = true;
    private boolean earpieceMode = false;

    /**
     * The big stream's encoding; these values are fixed, as none of them has a setter.
     */
    private int videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
    private int videoFps = 15;
    private int videoBitrate = 600;
    private int videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
    /**
     * No method turns this on, so isSmallStreamEnabled always reports false and the small-stream
     * values below are only carried along.
     */
    private boolean smallStreamEnabled = false;
    private int smallVideoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_90;
    private int smallVideoFps = 15;
    private int smallVideoBitrate = 100;
    private int priorRemoteStreamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;

    private int beautyStyle = TRTCCloudDef.TRTC_BEAUTY_STYLE_SMOOTH;
    private int beautyLevel = 5;
    private int whitenessLevel = 1;
    private int ruddinessLevel = 0;

    /**
     * All rotations start at 0. Only the local, encoder and remote ones can be changed afterwards.
     */
    private int gSensorMode = TRTCCloudDef.TRTC_GSENSOR_MODE_UIAUTOLAYOUT;
    private int localViewFillMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL;
    private int localRotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_0;
    private int encoderRotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_0;
    private int remoteRotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_0;
    private int appScene = TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL;

    /**
     * The arguments come in a different order from the fields: the room id comes before the
     * signature.
     */
    public ConfigBean(int sdkAppId, String userId, int roomId, String userSig) {
        this.sdkAppId = sdkAppId;
        this.userId = userId;
        this.roomId = roomId;
        this.userSig = userSig;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserSig() {
        return userSig;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getPrivateMapKey() {
        return privateMapKey;
    }

    /** Custom capture is never asked for: the room always sends the camera. */
    public boolean isCustomCapture() {
        return false;
    }

    public String getCustomCaptureSource() {
        return "";
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public boolean isEarpieceMode() {
        return earpieceMode;
    }

    public int getVideoResolution() {
        return videoResolution;
    }

    public int getVideoFps() {
        return videoFps;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getVideoResolutionMode() {
        return videoResolutionMode;
    }

    public boolean isSmallStreamEnabled() {
        return smallStreamEnabled;
    }

    public int getSmallVideoResolution() {
        return smallVideoResolution;
    }

    public int getSmallVideoFps() {
        return smallVideoFps;
    }

    public int getSmallVideoBitrate() {
        return smallVideoBitrate;
    }

    /**
     * The small stream has no mode field of its own and reports the big stream's resolution mode.
     */
    public int getSmallVideoResolutionMode() {
        return videoResolutionMode;
    }

    public int getPriorRemoteStreamType() {
        return priorRemoteStreamType;
    }

    public int getBeautyStyle() {
        return beautyStyle;
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public int getWhitenessLevel() {
        return whitenessLevel;
    }

    public int getRuddinessLevel() {
        return ruddinessLevel;
    }

    public int getGSensorMode() {
        return gSensorMode;
    }

    public int getLocalViewFillMode() {
        return localViewFillMode;
    }

    public int getLocalViewRotation() {
        return localRotation;
    }

    /**
     * Pairs with getLocalViewRotation, which returns the value stored here.
     */
    public void setLocalRotation(int localRotation) {
        this.localRotation = localRotation;
    }

    public int getEncoderRotation() {
        return encoderRotation;
    }

    /**
     * Set this before RoomEventListener.setTrtcCloud. That call applies the encoder rotation once,
     * so a later change reaches the cloud only if setTrtcCloud runs again.
     */
    public void setEncoderRotation(int encoderRotation) {
        this.encoderRotation = encoderRotation;
    }

    /** The SDK takes no camera rotation; the encoder and view rotations turn the picture. */
    public void setCameraRotation(int cameraRotation) {
    }

    public int getRemoteRotation() {
        return remoteRotation;
    }

    /**
     * TrtcEventHandler applies this to a remote view when that user's video becomes available. A
     * change therefore affects views started afterwards, not ones already showing.
     */
    public void setRemoteRotation(int remoteRotation) {
        this.remoteRotation = remoteRotation;
    }

    /**
     * Fixed at the video-call scene, since no setter exists.
     */
    public int getAppScene() {
        return appScene;
    }
}
