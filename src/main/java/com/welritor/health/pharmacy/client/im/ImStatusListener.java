/*
 * Empty default handlers for the IM status events that IMManager.init forwards, so subclasses
 * override only the ones they need.
 */
package com.welritor.health.pharmacy.client.im;

public abstract class ImStatusListener {
    private static final String TAG = "a";
    public void onForceOffline() {}
    public void onDisconnected(int i, String s) {}
    public void onWifiNeedAuth(String s) {}
    public void onUserSigExpired() {}
    public void onConnected() {}
}
