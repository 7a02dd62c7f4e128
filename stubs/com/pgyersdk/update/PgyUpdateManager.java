/*
 * Stand-in for the Pgyer SDK (not served): update checks. The build the update service holds is
 * asked of the server stand-in (at "apiv1/update" under the app's one server setting, ApiConfig);
 * a build with a higher version code than the app's own is an update (the listener gets the release
 * JSON), any other is "no update". As the SDK, it answers on the main thread, unless unregister came
 * first; a check that can't reach the service or read its build answers nothing.
 */
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.pgyersdk.javabean.AppBean;
import com.welritor.health.pharmacy.client.config.ApiConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class PgyUpdateManager {
    private static UpdateManagerListener sListener;

    public static void register(Activity activity, final UpdateManagerListener listener) {
        sListener = listener;
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String release;
                final boolean newer;
                try {
                    release = read(ApiConfig.getBaseUrl() + "apiv1/update");
                    AppBean build = UpdateManagerListener.getAppBeanFromString(release);
                    int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    newer = build != null && Long.parseLong(build.getVersionCode()) > installed;
                } catch (IOException | PackageManager.NameNotFoundException | NumberFormatException e) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (sListener != listener) {
                            return;
                        }
                        if (newer) {
                            listener.onUpdateAvailable(release);
                        } else {
                            listener.onNoUpdateAvailable();
                        }
                    }
                });
            }
        }, "pgyer-update").start();
    }

    public static void unregister() {
        sListener = null;
    }

    private static String read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
