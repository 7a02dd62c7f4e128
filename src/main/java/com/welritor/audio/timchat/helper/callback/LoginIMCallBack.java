/*
 * Receives the outcome of an IM login and later connection-state changes, such as forced offline
 * or disconnect.
 */
package com.welritor.audio.timchat.helper.callback;

public interface LoginIMCallBack {
    void onLoginSuccess();

    void onLoginError(int errorCode, String errorMsg);

    void onWifiNeedAuth(String name);

    void onUserSigExpired();

    void onForceOffline();

    void onConnected();

    void onDisconnected(int code, String desc);
}
