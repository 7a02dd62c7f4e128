/*
 * Stand-in for the Tencent XG push SDK (not served): registration with no push server. It records the
 * device token (made once, then kept), the account and the tags, and answers as the SDK does, with a
 * FEEDBACK broadcast to this app's XGPushBaseReceiver (register result, set-tag result; code 0).
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {
    private static XGPushNotifactionCallback sNotifactionCallback;

    public static void registerPush(Context context) {
        registerPush(context, null);
    }

    public static void registerPush(Context context, String account) {
        SharedPreferences prefs = XGPushConfig.prefs(context);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        SharedPreferences.Editor editor = prefs.edit().putString("token", token);
        if (account != null) {
            editor.putString("account", account);
        }
        editor.apply();
        context.sendBroadcast(feedback(context, XGPushBaseReceiver.TYPE_REGISTER)
                .putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token)
                .putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, account));
    }

    public static void bindAccount(Context context, String account) {
        registerPush(context, account);
    }

    public static void setTag(Context context, String tag) {
        SharedPreferences prefs = XGPushConfig.prefs(context);
        Set<String> tags = new HashSet<>(prefs.getStringSet("tags", new HashSet<String>()));
        tags.add(tag);
        prefs.edit().putStringSet("tags", tags).apply();
        context.sendBroadcast(feedback(context, XGPushBaseReceiver.TYPE_SET_TAG).putExtra(XGPushBaseReceiver.EXTRA_TAG, tag));
    }

    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
        sNotifactionCallback = callback;
    }

    private static Intent feedback(Context context, String type) {
        return new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, type)
                .putExtra(XGPushBaseReceiver.EXTRA_ERR_CODE, 0);
    }
}
