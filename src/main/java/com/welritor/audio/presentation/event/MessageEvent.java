/*
 * Receives new messages from the Tencent IM SDK and passes each one to every registered
 * java.util.Observable observer as a separate TIMMessage. The single instance registers itself as
 * the SDK's message listener when it is first requested.
 */
package com.welritor.audio.presentation.event;

import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * Hands every new IM message to the observers, one message per notification.
 */
public class MessageEvent extends Observable implements TIMMessageListener {

    private static volatile MessageEvent instance;

    private MessageEvent() {
        // This runs once because the constructor is private and only getInstance calls it, so the
        // listener is registered a single time.
        TIMManager.getInstance().addMessageListener(this);
    }

    public static MessageEvent getInstance() {
        // Double-checked locking: the volatile field means a thread that sees a non-null instance
        // also sees a fully constructed one.
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage item : list) {
            // notifyObservers does nothing unless the changed flag is set, and it clears the flag
            // afterwards, so the flag has to be set again for every message. An empty list
            // notifies no one.
            setChanged();
            notifyObservers(item);
        }
        return false;
    }

    /**
     * Drops every observer, as on logout.
     */
    public void clear() {
        // Observers registered later are kept again, since nothing re-registers them here.
        deleteObservers();
    }
}
