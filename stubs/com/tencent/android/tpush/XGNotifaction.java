/*
 * Stand-in for the Tencent XG push SDK (not served): a notification about to be shown.
 */
package com.tencent.android.tpush;

import android.app.Notification;

public class XGNotifaction {
    private final Notification notifaction;
    private final int notifyId;
    private final String customContent;

    XGNotifaction(Notification notifaction, int notifyId, String customContent) {
        this.notifaction = notifaction;
        this.notifyId = notifyId;
        this.customContent = customContent;
    }

    public Notification getNotifaction() {
        return notifaction;
    }

    public String getCustomContent() {
        return customContent;
    }

    public int getNotifyId() {
        return notifyId;
    }
}
