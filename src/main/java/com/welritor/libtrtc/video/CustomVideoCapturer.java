package com.welritor.libtrtc.video;

import android.content.Context;
import android.util.Log;

/**
 * Marks the source custom capture reads from while it runs. Custom capture is off unless a
 * ConfigBean asks for it.
 */
public class CustomVideoCapturer {
    private static final String TAG = "CustomVideoCapturer";
    private String source;

    public CustomVideoCapturer(Context context) {
    }

    public void start(String source) {
        this.source = source;
        Log.i(TAG, "start " + source);
    }

    public void stop() {
        Log.i(TAG, "stop " + source);
        source = null;
    }
}
