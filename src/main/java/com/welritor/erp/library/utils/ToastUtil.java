/*
 * Shows toasts from any thread through one shared Toast instance. Each call starts a short-lived
 * thread that posts the real work to a Handler bound to the main looper. There, under lock, the
 * existing toast is updated and reshown, or on the first call created. Reusing the instance
 * replaces the text of a toast already on screen instead of stacking new ones.
 */
package com.welritor.erp.library.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Bound to the main looper, so Toast creation and updates run on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily with the first caller's context and then held in this static field.
     */
    private static Toast toast;
    private static Object lock = new Object();

    public static void showMessage(final Context ctx, final String msg) {
        showMessage(ctx, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final Context ctx, final int msg) {
        showMessage(ctx, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Toast 显示
     *
     * @param ctx
     * @param msg
     * @param duration 显示的持续时间 {@link Toast#LENGTH_SHORT} 或
     *                 {@link Toast#LENGTH_LONG}
     */
    public static void showMessage(final Context ctx, final String msg, final int duration) {
        // The worker thread only posts to handler, so the toast appears asynchronously after this
        // method returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            if (toast != null) {
                                toast.setText(msg);
                                toast.setDuration(duration);
                            } else {
                                toast = Toast.makeText(ctx, msg, duration);
                            }
                            toast.show();
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * msg is a string resource id, resolved by Toast.makeText or setText(int).
     */
    public static void showMessage(final Context ctx, final int msg, final int duration) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            if (toast != null) {
                                // Centring is applied to the reused toast before its text and
                                // duration change.
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setText(msg);
                                toast.setDuration(duration);
                            } else {
                                toast = Toast.makeText(ctx, msg, duration);
                            }
                            toast.show();
                        }
                    }
                });
            }
        }).start();
    }

}
