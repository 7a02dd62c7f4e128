/*
 * Base receiver for XGPush callbacks. It records each registration outcome and token in the
 * default SharedPreferences and passes the token to the subclass. It keeps a stored string set
 * under push_tags in step with tags the service confirms as set or deleted. It routes notification
 * click results to one of three abstract hooks by action type. Subclasses supply only those hooks.
 * The preference keys are shared with PushHelper2.saveRegisterResult.
 */
package com.welritor.push.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welritor.push.PushHelper2;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;

import java.util.HashSet;
import java.util.Set;

public abstract class MessageReceiver extends XGPushBaseReceiver {

    protected abstract void onNotificationOtherAction(Context context, XGPushClickedResult message);

    protected abstract void onNotificationCleared(Context context, XGPushClickedResult message);

    protected abstract void onNotificationClicked(Context context, XGPushClickedResult message);

    protected abstract void onPushServiceCompleted(Context context, String deviceToken);

    @Override
    public void onRegisterResult(Context context, int err, XGPushRegisterResult message) {
        // With no context or result, nothing is stored and the subclass is not told.
        if (context == null || message == null) {
            return;
        }
        String token = null;
        // Only error code 0 counts as success; any other code leaves token null, so an empty
        // string is stored and onPushServiceCompleted receives null.
        if (err == 0) {
            token = message.getToken();
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("push_register_result", err);
        editor.putString("push_token", token != null ? token : "");
        editor.commit();

        // Writes the same two keys with the same values through PushHelper2.
        PushHelper2.saveRegisterResult(context, err, token);
        onPushServiceCompleted(context, token);
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
        if (context == null || message == null) {
            return;
        }

    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        // A nonzero errorCode leaves the stored tag set untouched.
        if (errorCode == 0) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // copy, since the set returned by SharedPreferences must not be modified
            Set<String> tags = new HashSet<String>(preferences.getStringSet("push_tags", new HashSet<String>()));
            // Commits only when the tag is new, so a repeated success for the same tag writes
            // nothing.
            if (!tags.contains(tagName)) {
                tags.add(tagName);
                preferences.edit().putStringSet("push_tags", tags).commit();
            }
        }
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        if (errorCode == 0) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // copy, since the set returned by SharedPreferences must not be modified
            Set<String> tags = new HashSet<String>(preferences.getStringSet("push_tags", new HashSet<String>()));
            // Commits only when the tag was stored, so deleting an unknown tag writes nothing.
            if (tags.contains(tagName)) {
                tags.remove(tagName);
                preferences.edit().putStringSet("push_tags", tags).commit();
            }
        }
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        // Clicks and deletions each have their own hook; every other action type falls through to
        // onNotificationOtherAction.
        if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            // 通知在通知栏被点击
            // APP自己处理点击的相关动作
            onNotificationClicked(context, message);

        } else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            // 通知被清除
            // APP自己处理通知被清除后的相关动作
            onNotificationCleared(context, message);
        } else {//其他事件
            onNotificationOtherAction(context, message);
        }

    }
}
