/*
 * Posts a system notification for each incoming message that is not the user's own and is of a
 * type MessageFactory understands. It listens to MessageEvent from the moment its single instance
 * is first requested. On Android O and later, it creates the notification channel that the
 * notifications use first.
 */
package com.welritor.audio.timchat.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.welritor.android.ApplicationLoader;
import com.welritor.audio.presentation.event.MessageEvent;
import com.welritor.audio.timchat.model.Message;
import com.welritor.audio.timchat.model.MessageFactory;
import com.tencent.TIMMessage;

import java.util.Observable;
import java.util.Observer;

/**
 * Shows a notification for every message received.
 */
public class PushUtil implements Observer {

    private static final String CHANNEL_ID = "im_message";
    /**
     * A fixed id means each notification replaces the previous one, so only the latest message is
     * shown.
     */
    private static final int NOTIFICATION_ID = 1;
    private static volatile PushUtil instance;

    private PushUtil() {
        // From Android O, a notification must name an existing channel. Creating one that already
        // exists leaves it unchanged, so this is harmless on later runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) ApplicationLoader.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // No notification appears until getInstance has been called once, because this is where
        // the class starts listening.
        MessageEvent.getInstance().addObserver(this);
    }

    public static PushUtil getInstance() {
        if (instance == null) {
            synchronized (PushUtil.class) {
                if (instance == null) {
                    instance = new PushUtil();
                }
            }
        }
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        // The user's own sent messages, and any data that is not a TIMMessage, produce no
        // notification.
        if (!(data instanceof TIMMessage) || ((TIMMessage) data).isSelf()) {
            return;
        }
        Message message = MessageFactory.getMessage((TIMMessage) data);
        // MessageFactory returns null for element types it does not handle. Those messages are
        // skipped silently.
        if (message == null) {
            return;
        }
        Context context = ApplicationLoader.applicationContext;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The title is the sender's id and the text is the message summary. Auto-cancel removes
        // the notification when it is tapped.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(((TIMMessage) data).getSender())
                .setContentText(message.getSummary())
                .setAutoCancel(true)
                .build());
    }
}
