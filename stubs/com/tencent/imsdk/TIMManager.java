// Stand-in for the Tencent IM SDK 4.x (not served): in-process IM for runs and tests.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Logs in any user with a non-empty signature after init. Sent messages stay in their
 * conversation; a run plays the remote side with {@link #receiveMessage}, which hands the message
 * to the message listeners.
 */
public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private TIMSdkConfig sdkConfig;
    private TIMUserConfig userConfig = new TIMUserConfig();
    private TIMOfflinePushListener offlinePushListener;
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private String loginUser;

    public static TIMManager getInstance() {
        return instance;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        sdkConfig = config;
        return true;
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        offlinePushListener = listener;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    /** 6013 before init, 70001 for an empty user or signature; as the SDK, it calls back on the main thread. */
    public void login(final String user, final String userSig, final TIMCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sdkConfig == null) {
                    callBack.onError(6013, "sdk not initialized");
                    return;
                }
                if (TextUtils.isEmpty(user) || TextUtils.isEmpty(userSig)) {
                    callBack.onError(70001, "invalid user or userSig");
                    return;
                }
                loginUser = user;
                if (userConfig.connectionListener != null) {
                    userConfig.connectionListener.onConnected();
                }
                callBack.onSuccess();
                if (userConfig.refreshListener != null) {
                    userConfig.refreshListener.onRefresh();
                }
            }
        });
    }

    public void logout(TIMCallBack callBack) {
        loginUser = null;
        callBack.onSuccess();
    }

    /** Null when no one is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    /** Plays the IM server logging the user out as the account logged in elsewhere. */
    public void forceOffline() {
        loginUser = null;
        if (userConfig.userStatusListener != null) {
            userConfig.userStatusListener.onForceOffline();
        }
    }

    /** Plays the remote side: a C2C message from sender arrives for the logged-in user. */
    public void receiveMessage(String sender, TIMMessage msg) {
        msg.self = false;
        msg.sender = sender;
        msg.conversation = getConversation(TIMConversationType.C2C, sender);
        msg.status = TIMMessageStatus.SendSucc;
        msg.conversation.messages.add(msg);
        List<TIMMessage> msgs = Collections.singletonList(msg);
        for (TIMMessageListener listener : new ArrayList<>(messageListeners)) {
            listener.onNewMessages(msgs);
        }
    }
}
