/*
 * Schedules and cancels the alarm that fires MessageRecive. Every alarm here uses an equal
 * broadcast PendingIntent, with request code 0 and an explicit intent to MessageRecive. Setting a
 * new alarm therefore replaces the existing one, and endMessage cancels whichever was set last.
 */
package com.welritor.erp.library.message;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class MessageManage {

    public static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Starts polling the ERP server for messages sent to this device: MessageRecive asks for their count at
     * once and then every minute.
     */
    public static void startMessage(Context context){
        sendUpdateBroadcastRepeat(context, 60 * 1000);
    }

    public static void endMessage(Context context){
        Log.d("MessageManage", "cancelUpdateBroadcast");
        getAlarmManager(context).cancel(PendingIntent.getBroadcast(context, 0, new Intent(context, MessageRecive.class), 0));
    }



    public static void sendUpdateBroadcast(Context context, long timeSpan) {
        long delayTime = 60*1000;
        Log.i("score", "send to start update broadcase,delay time :" + delayTime);
        AlarmManager am = getAlarmManager(context);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, MessageRecive.class), 0);
        // A one-shot RTC alarm timeSpan milliseconds from now; RTC alarms do not wake a sleeping
        // device.
        am.set(AlarmManager.RTC, System.currentTimeMillis() + timeSpan, pi);
    }

    public static void sendUpdateBroadcastRepeat(Context context, long timeSpan) {
        Log.d("MessageManage", "sendUpdateBroadcastRepeat");
        // The first trigger is the current elapsed time, so the alarm fires at once and then every
        // timeSpan milliseconds, waking the device if needed.
        long firstTime= SystemClock.elapsedRealtime();
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, MessageRecive.class), 0);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, timeSpan, pi);
    }
}
