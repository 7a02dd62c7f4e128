/*
 * Broadcast receiver that MessageManage's alarm fires. Each time it asks the server for the count
 * of messages sent to this device. When that count is above zero, it posts the unread-count
 * notification. Exceptions thrown while starting the request are printed and swallowed, so one
 * failed poll does not stop later alarms from firing.
 */
package com.welritor.erp.library.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Date;

public class MessageRecive extends BroadcastReceiver {

    public MessageRecive() {
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        Date date = new Date();
        Log.v("MessageRecive", "onReceive:\t" + date.toGMTString());
        try {
            MessageAsync msgAsync = new MessageAsync();
            msgAsync.getSendMessageCount(context, new MessageAsync.OnGetFromServerMsgCountListener() {

                @Override
                public void setOnGetFromMessageCountCallback(Integer count) {
                    MessageNotification.sendNotfication(context, count);
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
