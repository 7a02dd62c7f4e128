package com.welritor.audio.presentation.event;

import java.util.Observable;

/**
 * Observers of the friend list changes of the logged-in user. The IM in use sends none, so
 * init has nothing to subscribe.
 */
public class FriendshipEvent extends Observable {

    private static final FriendshipEvent instance = new FriendshipEvent();

    public static FriendshipEvent getInstance() {
        return instance;
    }

    public void init() {
    }
}
