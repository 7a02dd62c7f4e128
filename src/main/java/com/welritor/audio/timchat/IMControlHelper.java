package com.welritor.audio.timchat;

/**
 * Keeps the IM id the user has in the chat room being held.
 */
public class IMControlHelper {

    private static final IMControlHelper instance = new IMControlHelper();
    private String chatRoomSelfUserId = "";

    public static IMControlHelper getInstance() {
        return instance;
    }

    /**
     * "" when no chat room is held.
     */
    public void postChatRoomSelfUserId(String userId) {
        chatRoomSelfUserId = userId;
    }
}
