/*
 * Thin static wrappers over the XGPush SDK for reading the device token and setting a tag, plus a
 * writer that stores the registration error code and token in the default SharedPreferences under
 * the same keys MessageReceiver uses.
 */
package com.welritor.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class PushHelper2 {

    public static String getToken(Context context) {
        return XGPushConfig.getToken(context);
    }

    public static void setPushTag(Context context, String tag) {
        XGPushManager.setTag(context, tag);
    }

    public static void saveRegisterResult(Context context, int err, String token) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("push_register_result", err);
        // A null token is stored as an empty string, so a failed registration leaves push_token
        // present but empty.
        editor.putString("push_token", token != null ? token : "");
        editor.commit();
    }
}
