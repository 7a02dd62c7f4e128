/*
 * Stand-in for the Tencent XG push SDK (not served): its settings, kept in this app's preferences
 * ("xg_push_standin"). The token is the one XGPushManager handed out on registration.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("xg_push_standin", Context.MODE_PRIVATE);
    }

    public static void enableDebug(Context context, boolean debug) {
        prefs(context).edit().putBoolean("debug", debug).apply();
    }

    public static void setAccessId(Context context, long accessId) {
        prefs(context).edit().putLong("access_id", accessId).apply();
    }

    public static void setAccessKey(Context context, String accessKey) {
        prefs(context).edit().putString("access_key", accessKey).apply();
    }

    public static String getToken(Context context) {
        return prefs(context).getString("token", null);
    }
}
