// Stand-in for the old Tencent IM SDK 2.x, package com.tencent (not served): in-process IM for runs and tests.
package com.tencent;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Logs in any user with a non-empty signature after init, and lets a run play the remote side
 * with {@link #receiveMessage}, which hands the message to the message listeners.
 */
public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private boolean initialized;
    private TIMConnListener connListener;
    private TIMUserStatusListener userStatusListener;
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private String loginUser;

    public static TIMManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        initialized = true;
    }

    /** 0 is the production environment. */
    public int getEnv() {
        return 0;
    }

    public void setConnectionListener(TIMConnListener listener) {
        connListener = listener;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    /** 6013 before init, 70001 for an empty user or signature. */
    public void login(int sdkAppId, TIMUser user, String userSig, TIMCallBack callBack) {
        if (!initialized) {
            callBack.onError(6013, "sdk not initialized");
            return;
        }
        if (TextUtils.isEmpty(user.getIdentifier()) || TextUtils.isEmpty(userSig)) {
            callBack.onError(70001, "invalid user or userSig");
            return;
        }
        loginUser = user.getIdentifier();
        if (connListener != null) {
            connListener.onConnected();
        }
        callBack.onSuccess();
    }

    public void logout(TIMCallBack callBack) {
        loginUser = null;
        callBack.onSuccess();
    }

    /** Null when no one is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    /** Plays the remote side: a message from sender arrives for the logged-in user. */
    public void receiveMessage(String sender, TIMMessage msg) {
        msg.self = false;
        msg.sender = sender;
        msg.status = TIMMessageStatus.SendSucc;
        List<TIMMessage> msgs = Collections.singletonList(msg);
        for (TIMMessageListener listener : new ArrayList<>(messageListeners)) {
            listener.onNewMessages(msgs);
        }
    }
}
