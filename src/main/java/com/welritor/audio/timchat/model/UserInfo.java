package com.welritor.audio.timchat.model;

import com.welritor.audio.account.UserVideoSession;

/**
 * The IM user of the stored video session.
 */
public class UserInfo {

    private static final UserInfo instance = new UserInfo();

    public static UserInfo getInstance() {
        return instance;
    }

    /**
     * Null when no session is stored.
     */
    public String getId() {
        UserVideoSession.IMVideoConfig config = UserVideoSession.getInstance().getConfig();
        return config == null ? null : config.userID;
    }

    public String getUserSig() {
        UserVideoSession.IMVideoConfig config = UserVideoSession.getInstance().getConfig();
        return config == null ? null : config.userSign;
    }
}
