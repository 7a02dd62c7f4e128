package com.welritor.audio.timchat.model;

import com.welritor.audio.presentation.event.FriendshipEvent;

import java.util.LinkedHashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * The friends of the logged-in user, as FriendshipEvent tells of them.
 */
public class FriendshipInfo implements Observer {

    private static final FriendshipInfo instance = new FriendshipInfo();
    private final Set<String> friends = new LinkedHashSet<>();

    private FriendshipInfo() {
        FriendshipEvent.getInstance().addObserver(this);
    }

    public static FriendshipInfo getInstance() {
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        friends.add((String) data);
    }

    /**
     * Forgets what was kept for the user who logs out.
     */
    public void clear() {
        friends.clear();
    }
}
