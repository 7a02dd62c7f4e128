package com.welritor.libtim.presentation.view;

import com.welritor.libtim.message.MessageItem;

/**
 * What the chat input bar asks of its chat screen.
 */
public interface ChatCallback {

    void sendText();

    void onTyping();

    void onAttachClick(MessageItem item);

    void startSendVoice();

    void endSendVoice();

    void cancelSendVoice();

    /**
     * moveUp true: releasing now cancels the voice message.
     */
    void showVoiceHint(boolean moveUp, String hint);
}
