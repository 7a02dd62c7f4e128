/*
 * Stand-in for the Tencent XG push SDK (not served): lets the app build the notifications it shows.
 */
package com.tencent.android.tpush;

public interface XGPushNotifactionCallback {
    void handleNotify(XGNotifaction notifaction);
}
