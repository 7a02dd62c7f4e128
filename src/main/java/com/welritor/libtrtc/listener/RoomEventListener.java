package com.welritor.libtrtc.listener;

import com.welritor.libtrtc.bean.ConfigBean;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;

/**
 * Room callbacks that know the room's settings and the cloud they came from. setConfig comes
 * first; setTrtcCloud then applies the configured encoder rotation.
 */
public abstract class RoomEventListener extends TRTCCloudListener {
    protected ConfigBean config;
    protected TRTCCloud trtcCloud;

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public void setTrtcCloud(TRTCCloud trtcCloud) {
        this.trtcCloud = trtcCloud;
        trtcCloud.setVideoEncoderRotation(config.getEncoderRotation());
    }
}
