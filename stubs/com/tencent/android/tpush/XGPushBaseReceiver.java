/*
 * Stand-in for the Tencent XG push SDK (not served): the app's push receiver base. It turns the SDK's
 * broadcasts into the callbacks: FEEDBACK carries register and set-tag results, PUSH_MESSAGE carries a
 * pass-through message or a notification that was shown or clicked (extras as named below).
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    static final String EXTRA_TYPE = "type";
    static final String EXTRA_ERR_CODE = "errCode";
    static final String EXTRA_TOKEN = "token";
    static final String EXTRA_ACCOUNT = "account";
    static final String EXTRA_TAG = "tag";
    static final String TYPE_REGISTER = "register";
    static final String TYPE_SET_TAG = "setTag";
    static final String TYPE_TEXT = "text";
    static final String TYPE_SHOWED = "showed";
    static final String TYPE_CLICKED = "clicked";

    /**
     * Unlike the SDK's receiver, this onReceive never calls onUnregisterResult or
     * onDeleteTagResult. Only register and set-tag feedback and text, shown and clicked pushes
     * reach a callback, and any other action or type is ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        int errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
        if (ACTION_FEEDBACK.equals(intent.getAction())) {
            if (TYPE_REGISTER.equals(type)) {
                onRegisterResult(context, errCode, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN), intent.getStringExtra(EXTRA_ACCOUNT)));
            } else if (TYPE_SET_TAG.equals(type)) {
                onSetTagResult(context, errCode, intent.getStringExtra(EXTRA_TAG));
            }
        } else if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            String title = intent.getStringExtra("title");
            String content = intent.getStringExtra("content");
            String customContent = intent.getStringExtra("custom_content");
            if (TYPE_TEXT.equals(type)) {
                onTextMessage(context, new XGPushTextMessage(title, content, customContent));
            } else if (TYPE_SHOWED.equals(type)) {
                onNotifactionShowedResult(context, new XGPushShowedResult(intent.getLongExtra("msg_id", 0L), title, content, customContent));
            } else if (TYPE_CLICKED.equals(type)) {
                onNotifactionClickedResult(context, new XGPushClickedResult(intent.getLongExtra("action_type", XGPushClickedResult.NOTIFACTION_CLICKED_TYPE), title, content, customContent));
            }
        }
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
