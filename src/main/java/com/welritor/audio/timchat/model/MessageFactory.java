package com.welritor.audio.timchat.model;

import com.tencent.TIMMessage;

public class MessageFactory {

    /**
     * The Message for a TIMMessage by the type of its first element; null for other types.
     */
    public static Message getMessage(TIMMessage message) {
        switch (message.getElement(0).getType()) {
            case Text:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case Custom:
                return new CustomMessage(message);
            default:
                return null;
        }
    }
}
