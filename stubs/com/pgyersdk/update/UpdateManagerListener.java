/*
 * Stand-in for the Pgyer SDK (not served): the update-check callback. getAppBeanFromString reads the
 * release JSON ({"data":{"versionCode","versionName","releaseNote","downloadURL"}}); startDownloadTask
 * hands the download URL to whatever app views it.
 */
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {
    public abstract void onUpdateAvailable(String appInfo);

    public abstract void onNoUpdateAvailable();

    /** The release described by the JSON, or null if it can't be read. */
    public static AppBean getAppBeanFromString(String appInfo) {
        try {
            JSONObject data = new JSONObject(appInfo).getJSONObject("data");
            return new AppBean(data.optString("versionCode"), data.optString("versionName"),
                    data.optString("releaseNote"), data.optString("downloadURL"));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public static void startDownloadTask(Activity activity, String downloadUrl) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
    }
}
