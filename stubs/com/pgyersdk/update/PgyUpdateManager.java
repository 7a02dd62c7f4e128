/*
 * Stand-in for the Pgyer SDK (not served): update checks. There is no update server, so a check
 * answers "no update" on the main thread, unless unregister came first.
 */
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PgyUpdateManager {
    private static UpdateManagerListener sListener;

    public static void register(Activity activity, final UpdateManagerListener listener) {
        sListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sListener == listener) {
                    listener.onNoUpdateAvailable();
                }
            }
        });
    }

    public static void unregister() {
        sListener = null;
    }
}
