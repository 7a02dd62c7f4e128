/*
 * Watches every message that MessageEvent delivers. It wraps each one through MessageFactory, and
 * for custom messages whose robot type starts with SYSTEM_REFRESH it posts a timchat RefreshEvent
 * on the RxBus. Listening starts when the single instance is first requested.
 */
package com.welritor.audio.timchat.utils;

import com.welritor.android.rx.xrxbus.RxBus;
import com.welritor.audio.presentation.event.MessageEvent;
import com.welritor.audio.timchat.event.RefreshEvent;
import com.welritor.audio.timchat.model.CustomMessage;
import com.welritor.audio.timchat.model.Message;
import com.welritor.audio.timchat.model.MessageFactory;
import com.tencent.TIMMessage;

import java.util.Observable;
import java.util.Observer;

/**
 * Turns custom messages of a SYSTEM_REFRESH type into a RefreshEvent on the RxBus, with the
 * message type and its extra fields.
 */
public class RefreshUtil implements Observer {

    private static volatile RefreshUtil instance;

    private RefreshUtil() {
        // Registration happens once, when getInstance first builds the instance. Before that, no
        // refresh is posted.
        MessageEvent.getInstance().addObserver(this);
    }

    public static RefreshUtil getInstance() {
        if (instance == null) {
            synchronized (RefreshUtil.class) {
                if (instance == null) {
                    instance = new RefreshUtil();
                }
            }
        }
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only TIMMessage data is handled. Any other notification value is ignored.
        if (!(data instanceof TIMMessage)) {
            return;
        }
        Message message = MessageFactory.getMessage((TIMMessage) data);
        // instanceof is false for the null that MessageFactory returns on unknown types, so those
        // messages need no separate check.
        if (message instanceof CustomMessage) {
            CustomMessage customMessage = (CustomMessage) message;
            String type = customMessage.getRobotMsgType();
            // This is a prefix match: "SYSTEM_REFRESH" and any longer type that starts with it
            // pass, while "REFRESH" or a null type do not.
            if (type != null && type.startsWith("SYSTEM_REFRESH")) {
                // Subscribers receive the full type string and the message's extra fields.
                RxBus.getDefault().post(new RefreshEvent(type, customMessage.getMessageExtend()));
            }
        }
    }
}
