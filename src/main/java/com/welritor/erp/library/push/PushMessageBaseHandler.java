/*
 * Takes a notification already built by the Tencent push SDK, may replace its tap action, and
 * posts it under the SDK's notify id. The tap action comes from the message's custom content:
 * non-empty text is parsed as JSON and handed to createPushMessageIntent. That method returns null
 * here, so subclasses choose the target, and a null result keeps the SDK's own intent.
 */
package com.welritor.erp.library.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.log.FileLog;
import com.welritor.erp.library.LibraryApplication;
import com.tencent.android.tpush.XGNotifaction;

import java.io.IOException;

public class PushMessageBaseHandler {
    public void process(XGNotifaction notifaction) {
        Notification notification = notifaction.getNotifaction();
        PendingIntent contentIntent = buildContentIntent(notifaction.getCustomContent());
        if (contentIntent != null) {
            notification.contentIntent = contentIntent;
        }
        NotificationManager mNotificationManager = (NotificationManager) LibraryApplication.loader.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted without a tag, unlike PushHelper, so PushHelper.cancelNotification does not
        // remove these.
        mNotificationManager.notify(notifaction.getNotifyId(), notification);
    }

    private PendingIntent buildContentIntent(String str) {
        PendingIntent pendingIntent = null;
        if (!TextUtils.isEmpty(str)) {
            JsonNode node = parseCustomContent(str);
            pendingIntent = createPushMessageIntent(node);
        }
        return pendingIntent;
    }

    /**
     * Receives null when parsing failed, so overrides must cope with a null node.
     */
    protected PendingIntent createPushMessageIntent(JsonNode customContent) {
        return null;
    }

    private static JsonNode parseCustomContent(String customContent) {
        JsonNode Node = null;
        if (!TextUtils.isEmpty(customContent)) {
            try {
                Node = JacksonMapper.getInstance().readTree(customContent);
            } catch (IOException ex) {
                // Parse errors are logged and yield null instead of propagating.
                FileLog.e(ex);
            }
        }
        return Node;
    }
}
