package com.welritor.xsupport.ui.components;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.welritor.android.AndroidUtilities;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A loading spinner shown as a toast. All state is static, so only one can show at a time across
 * the app.
 */
public class RefreshToast {

    private static volatile boolean showing = false;
    private static int dismissRequest;
    private static Toast toast;
    private static Timer timer;
    private static RefreshCell refreshCell;

    public static void show(Context context) {
        // The toast and cell are cached across calls, so they are built on the application context
        // rather than the caller's.
        Context applicationContext = context.getApplicationContext();
        // Calls while already showing only cancel a pending dismiss, so only one timer runs.
        dismissRequest++;
        if (showing) {
            return;
        }
        if (toast == null || refreshCell == null) {
            toast = new Toast(applicationContext);
            refreshCell = new RefreshCell(applicationContext);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL, 0, -AndroidUtilities.dp(60));
            toast.setView(refreshCell);
        }
        timer = new Timer();
        showing = true;
        // Re-shows the toast periodically so it stays visible until dismissed
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (showing) {
                            toast.show();
                        }
                    }
                }, 0);
            }
        }, 0, 3000);
    }

    public static void dismiss() {
        // Cleanup runs on the UI thread after 500 ms. A show() call in that window keeps the
        // spinner and skips this cleanup.
        final int request = ++dismissRequest;
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (request != dismissRequest) {
                    return;
                }
                if (timer != null) {
                    timer.cancel();
                }
                if (toast != null) {
                    toast.cancel();
                }
                showing = false;
            }
        }, 500);
    }
}
