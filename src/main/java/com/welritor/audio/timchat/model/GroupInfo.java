package com.welritor.audio.timchat.model;

/**
 * The groups of the logged-in user. The IM in use has none to keep.
 */
public class GroupInfo {

    private static final GroupInfo instance = new GroupInfo();

    public static GroupInfo getInstance() {
        return instance;
    }

    /**
     * Forgets what was kept for the user who logs out.
     */
    public void clear() {
    }
}
