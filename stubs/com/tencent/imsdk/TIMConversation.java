// Stand-in for the Tencent IM SDK 4.x (not served): in-process IM for runs and tests.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/** Keeps the messages sent and received in this process. */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Sends in-process: the message is marked sent by the logged-in user and kept here, where a run
     * playing the peer reads it with getLocalMessage. As with the SDK, the sender's own message
     * listeners do not get it. Without a login it fails with 6014.
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        TIMManager manager = TIMManager.getInstance();
        if (manager.getLoginUser() == null) {
            msg.status = TIMMessageStatus.SendFail;
            callBack.onError(6014, "not logged in");
            return;
        }
        msg.self = true;
        msg.sender = manager.getLoginUser();
        msg.conversation = this;
        msg.status = TIMMessageStatus.SendSucc;
        messages.add(msg);
        callBack.onSuccess(msg);
    }

    /** Up to count stored messages older than lastMsg (null: the newest), newest first. */
    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        int end = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
        List<TIMMessage> result = new ArrayList<>();
        for (int i = end - 1; i >= 0 && result.size() < count; i--) {
            result.add(messages.get(i));
        }
        callBack.onSuccess(result);
    }
}
