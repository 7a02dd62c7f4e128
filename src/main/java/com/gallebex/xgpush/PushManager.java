/*
 * Wraps the XG push SDK behind a lazily created singleton. registerPush turns on SDK debug
 * logging, applies optional access credentials, an account and a tag, then starts registration. It
 * also stores the caller's callback in a static field. PushMessageReceiver later relays SDK
 * results through the protected notify methods, which forward them to that stored callback and do
 * nothing when none is set. Each registerPush call replaces the callback, so only the most recent
 * caller hears results.
 */
package com.gallebex.xgpush;

import android.content.Context;
import android.text.TextUtils;

import com.gallebex.xgpush.message.PushMessage;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class PushManager {
    /**
     * volatile is needed by the double-checked locking in getInstance, so another thread never
     * sees a reference to a half-built instance.
     */
    private volatile static PushManager instance;
    /**
     * Static and overwritten by every registerPush call, so at most one listener receives events
     * at a time.
     */
    private static PushCallback callback;
    /**
     * Passed to XGPushConfig.enableDebug on each registration; nothing in this class changes it
     * from true.
     */
    private boolean debug = true;

    public static PushManager getInstance() {
        // The first check skips the lock once the instance exists; the second check inside the
        // lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    public void registerPush(Context context, PushCallback callback) {
        registerPush(context, null, callback);
    }

    public void registerPush(Context context, PushConfig config, PushCallback callback) {
        XGPushConfig.enableDebug(context, debug);
        // The callback is stored before registration starts, so a result that arrives from the SDK
        // afterwards finds it.
        PushManager.callback = callback;
        if (config == null) {
            XGPushManager.registerPush(context);
            return;
        }
        long accessId = config.getAccessId();
        String accessKey = config.getAccessKey();
        // Credentials are applied only when both are present, with -1 meaning no id. For example,
        // an id of -1 with a non-empty key skips both setters.
        if (accessId != -1 && !TextUtils.isEmpty(accessKey)) {
            XGPushConfig.setAccessId(context, accessId);
            XGPushConfig.setAccessKey(context, accessKey);
        }
        // Registration uses the account from the config even when no credentials were applied
        // above.
        XGPushManager.registerPush(context, config.getAccount());
        // The tag is requested after registration has started; its outcome comes back through
        // onSetTagResult and notifyTagResult.
        if (!TextUtils.isEmpty(config.getTag())) {
            XGPushManager.setTag(context, config.getTag());
        }
    }

    public void bindAccount(Context context, String account) {
        XGPushManager.bindAccount(context, account);
    }

    /**
     * The notify methods are final and called by PushMessageReceiver; a null callback silently
     * drops the event.
     */
    protected final void notifyRegistered(Context context, boolean isOk, String token) {
        if (callback != null) {
            callback.onRegistered(context, isOk, token);
        }
    }

    protected final void notifyMessage(Context context, PushMessage message) {
        if (callback != null) {
            callback.onMessage(context, message);
        }
    }

    protected final void notifyClicked(Context context, PushMessage message) {
        if (callback != null) {
            callback.onNotificationClicked(context, message);
        }
    }

    protected final void notifyTagResult(Context context, int errorCode, boolean isSuccess, String tag) {
        if (callback != null) {
            callback.onTagResult(context, errorCode, isSuccess, tag);
        }
    }

    public interface PushCallback {
        void onRegistered(Context context, boolean isOk, String token);

        void onMessage(Context context, PushMessage message);

        void onNotificationClicked(Context context, PushMessage message);

        void onTagResult(Context context, int errorCode, boolean isSuccess, String tag);
    }
}
