package com.welritor.audio.timchat.model;

/**
 * The friends of the logged-in user. The IM in use has none to keep.
 */
public class FriendshipInfo {

    private static final FriendshipInfo instance = new FriendshipInfo();

    public static FriendshipInfo getInstance() {
        return instance;
    }

    /**
     * Forgets what was kept for the user who logs out.
     */
    public void clear() {
    }
}
