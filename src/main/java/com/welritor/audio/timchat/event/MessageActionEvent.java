/*
 * Pairs an IM message with the CustomMessage action it carries, so bus subscribers receive both
 * together in final fields.
 */
package com.welritor.audio.timchat.event;

import com.welritor.android.rx.xrxbus.IEvent;
import com.welritor.audio.timchat.model.CustomMessage;
import com.tencent.TIMMessage;

/**
 * Notify事件
 */
public class MessageActionEvent implements IEvent {
    public final TIMMessage message;
    public final CustomMessage.MessageAction action;

    public MessageActionEvent(TIMMessage msg, CustomMessage.MessageAction action) {
        message = msg;
        this.action = action;
    }
}
