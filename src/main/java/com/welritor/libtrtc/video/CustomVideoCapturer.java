package com.welritor.libtrtc.video;

import android.content.Context;

/**
 * The capturer of custom capture mode, which ConfigBean never switches on, so nothing is captured.
 */
public class CustomVideoCapturer {

    public CustomVideoCapturer(Context context) {
    }

    public void start(String source) {
    }

    public void stop() {
    }
}
