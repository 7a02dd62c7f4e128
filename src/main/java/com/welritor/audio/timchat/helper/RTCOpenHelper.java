/*
 * Defines the Bundle key names used to pass user, room and chat details, and builds a MessageInfo
 * from such a Bundle out of the user name, avatar, create-room flag, chat type and approve id.
 */
package com.welritor.audio.timchat.helper;

import android.content.Context;
import android.os.Bundle;

import com.welritor.audio.timchat.model.MessageInfo;

public class RTCOpenHelper {

    /**
     * Several keys, such as the user id, signature, room id and SDK app id, are defined here but
     * are not read by ConvertToMessageInfo.
     */
    public static final String KEY_USERNAME = "KEY_USERNAME";
    public static final String KEY_USERAVATAR = "KEY_USERAVATAR";
    public static final String KEY_ACCTYPE = "KEY_ACCTYPE";
    public static final String KEY_USERID = "KEY_USERID";
    public static final String KEY_USERSIGN = "KEY_USERSIGN";
    public static final String KEY_ROOMID = "KEY_ROOMID";
    public static final String KEY_TXIM_SDK_APPID = "KEY_TXIM_SDK_APPID";
    public static final String KEY_ROOMNAME = "KEY_ROOMNAME";

    public static final String KEY_APPROVE_ID = "KEY_APPROVE_ID";
    public static final String KEY_CREATE_ROOM = "KEY_CREATE_ROOM";

    public static final String KEY_CHAT_TYPE = "KEY_CHAT_TYPE";

    public static final String KEY_APPOINT_IMID = "KEY_APPOINT_IMID";
    public static final String KEY_APPOINT_GUID = "KEY_APPOINT_GUID";

    public static MessageInfo ConvertToMessageInfo(Context callbackContext, Bundle bundle) {
        // Missing keys give defaults: getString returns null for the name, avatar and approve id,
        // getBoolean returns false, and the chat type falls back to 0 when its key is absent. An
        // empty Bundle therefore builds a MessageInfo with nulls, false and 0, while a null bundle
        // throws on this first read.
        String userName = bundle.getString(KEY_USERNAME);
        String userAvatar = bundle.getString(KEY_USERAVATAR);
        boolean isCreateRoom = bundle.getBoolean(KEY_CREATE_ROOM);
        int chatType = bundle.containsKey(KEY_CHAT_TYPE) ? bundle.getInt(KEY_CHAT_TYPE) : 0;
        String approveId = bundle.getString(KEY_APPROVE_ID);

        return new MessageInfo.Builder()
                .withUserInfo(userName, userAvatar)
                .withCreateRoom(isCreateRoom, chatType)
                .withApproveId(approveId)
                .build();
    }
}
