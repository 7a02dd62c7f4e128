/*
 * Wraps one Handler for posting runnables. The Handler binds to the Looper of the thread that
 * calls init, so posts reach the main thread only if init ran there. getInstance returns null
 * until init has run.
 */
package com.welritor.health.pharmacy.client.util;

import android.os.Handler;

public class UiHandler {
    private static UiHandler instance;

    private Handler handler;

    public UiHandler() {
        handler = new Handler();
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    public static UiHandler getInstance() {
        return instance;
    }

    public static void init() {
        instance = new UiHandler();
    }
}
