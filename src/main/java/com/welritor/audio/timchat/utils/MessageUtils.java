package com.welritor.audio.timchat.utils;

import com.welritor.android.rx.xrxbus.RxBus;
import com.welritor.audio.timchat.event.MessageActionEvent;
import com.welritor.audio.timchat.model.CustomMessage;
import com.tencent.TIMMessage;

public class MessageUtils {

    /**
     * Posts an action pressed on the card of message to the RxBus.
     */
    public static void postMessageAction(TIMMessage message, CustomMessage.MessageAction action) {
        RxBus.getDefault().post(new MessageActionEvent(message, action));
    }
}
