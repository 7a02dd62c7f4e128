/*
 * Posts and cancels local notifications through the system NotificationManager. showNotification
 * builds a notification with the default notification sound, a fixed vibration pattern and
 * auto-cancel, then posts it with the package name as tag plus the given id. cancelNotification
 * removes entries by that same tag and the given ids, so a cancel only matches notifications
 * posted through showNotification.
 */
package com.welritor.erp.library.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.welritor.erp.library.LibraryApplication;
import com.welritor.erp.library.R;

public class PushHelper {

    /**
     * Shared id for device-authorization notifications, so a newer one with the same tag replaces
     * the older one.
     */
    public static final int NOTIFICATION_ID_AUTH = 100;

    public static void showNotification(Context context, int notifyId, String ticker, String title, String context_text, PendingIntent contentIntent) {
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The vibration pattern reads as wait 0 ms, vibrate 180 ms, pause 80 ms, vibrate 120 ms.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notifications_on_white_24dp)
                .setContentTitle(title)
                .setContentText(context_text)
                .setWhen(System.currentTimeMillis())
                .setTicker(ticker)
                .setSound(notificationSound)
                .setVibrate(new long[]{0, 180, 80, 120})
                .setAutoCancel(true);
        // A null intent leaves the notification without a tap action.
        if (contentIntent != null) {
            builder = builder.setContentIntent(contentIntent);
        }
        Notification notification = builder.build();
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(context.getPackageName(), notifyId, notification);
    }

    /**
     * A null or empty id list returns early, and ids with no matching notification have no effect.
     */
    public static void cancelNotification(int... notifyIds) {
        if (notifyIds == null || notifyIds.length <= 0) {
            return;
        }
        // Uses the application context held by LibraryApplication.loader, not one from the caller,
        // so that loader must be set up before any cancel.
        NotificationManager mNotificationManager = (NotificationManager) LibraryApplication.loader.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        String packageName = LibraryApplication.loader.applicationContext.getPackageName();
        for (int id : notifyIds) {
            mNotificationManager.cancel(packageName, id);
        }
    }
}
