package com.welritor.libtim.event;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.List;
import java.util.Observable;

/**
 * Hands every new IM message to the observers, one message per notification. A null message
 * asks them to refresh.
 */
public class MessageObservable extends Observable implements TIMMessageListener {

    private static volatile MessageObservable instance;

    private MessageObservable() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static MessageObservable getInstance() {
        if (instance == null) {
            synchronized (MessageObservable.class) {
                if (instance == null) {
                    instance = new MessageObservable();
                }
            }
        }
        return instance;
    }

    /**
     * The listener is added to the SDK when this observable is made, so the config passes
     * through unchanged.
     */
    public TIMUserConfig configure(TIMUserConfig config) {
        return config;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) {
            onNewMessage(msg);
        }
        return false;
    }

    public void onNewMessage(TIMMessage msg) {
        setChanged();
        notifyObservers(msg);
    }
}
