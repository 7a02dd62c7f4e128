package com.welritor.audio.ilive.viewinterface;

/**
 * Result of an audio/video SDK login or logout.
 */
public interface LoginCallBack {
    void onLoginSDKSuccess();

    void onLoginSDKFailed(String module, int errCode, String errMsg);
}
