/*
 * Shows short toasts with the application context, going through BackgroundTasks so that code on
 * worker threads can call it.
 */
package com.welritor.audio.ilive.utils;

import android.widget.Toast;

import com.welritor.android.ApplicationLoader;

public class UIUtils {

    /**
     * A short toast, from any thread.
     */
    public static void toastShortMessage(final String message) {
        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ApplicationLoader.applicationContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
