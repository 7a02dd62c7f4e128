package com.welritor.libtim.util;

import com.welritor.android.rx.xrxbus.IEvent;
import com.welritor.android.rx.xrxbus.RxBus;
import com.welritor.libtim.message.CustomMessageContent;
import com.tencent.imsdk.TIMMessage;

/**
 * Posts the actions pressed on card messages to the chat screen, through the RxBus.
 */
public class MessageSender {

    public static void postAction(TIMMessage message, CustomMessageContent.CustomMessageAction action) {
        RxBus.getDefault().post(new ActionEvent(message, action));
    }

    /**
     * An action pressed on the card of message.
     */
    public static class ActionEvent implements IEvent {
        public final TIMMessage message;
        public final CustomMessageContent.CustomMessageAction action;

        public ActionEvent(TIMMessage message, CustomMessageContent.CustomMessageAction action) {
            this.message = message;
            this.action = action;
        }
    }
}
