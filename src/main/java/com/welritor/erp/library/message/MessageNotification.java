/*
 * Posts a status-bar notice with the default sound, whose ticker text includes the unread count;
 * for example, a count of 3 shows 3 inside the brackets. Each call uses notification id 0, so a
 * new count replaces the earlier notice.
 */
package com.welritor.erp.library.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.welritor.erp.library.R;

public class MessageNotification {

    public static void sendNotfication(final Context context,Integer count){
        NotificationManager mManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.icon = R.drawable.actionbar_icon;
        notification.tickerText = "G3ERP [未读消息:"+count+"条]";
        //通知声音，系统默认
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.audioStreamType = -1;
        // One notice, which the next count replaces.
        mManager.notify(0, notification);
    }

}
