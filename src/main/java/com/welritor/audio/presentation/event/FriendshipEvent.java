package com.welritor.audio.presentation.event;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * Observers of the friends of the logged-in user. The IM keeps no friend list: each one-to-one
 * message received tells the observers of its sender.
 */
public class FriendshipEvent extends Observable implements TIMMessageListener {

    private static final FriendshipEvent instance = new FriendshipEvent();
    private boolean listening;

    public static FriendshipEvent getInstance() {
        return instance;
    }

    /**
     * Listens to the IM's new messages; later calls change nothing.
     */
    public void init() {
        if (!listening) {
            listening = true;
            TIMManager.getInstance().addMessageListener(this);
        }
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage item : list) {
            if (!item.isSelf() && item.getConversation().getType() == TIMConversationType.C2C) {
                setChanged();
                notifyObservers(item.getSender());
            }
        }
        return false;
    }
}
