package com.welritor.libtrtc.video;

import android.content.Context;
import android.view.TextureView;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

/**
 * The local renderer of custom capture mode, which ConfigBean never switches on, so no frame comes.
 */
public class CustomVideoRenderer implements TRTCCloudListener.TRTCVideoRenderListener {

    public CustomVideoRenderer(Context context) {
    }

    public void setTextureView(TextureView textureView) {
    }

    @Override
    public void onRenderVideoFrame(String userId, int streamType, TRTCCloudDef.TRTCVideoFrame frame) {
    }

    public void release() {
    }
}
