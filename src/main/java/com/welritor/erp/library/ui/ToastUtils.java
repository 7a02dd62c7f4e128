/*
 * Shows toasts centred on the screen instead of at the default position; one overload uses the
 * short duration, the other takes it from the caller.
 */
package com.welritor.erp.library.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void show(Context context, String text, int time) {
        // time goes straight to makeText as the toast duration.
        Toast toast = Toast.makeText(context, text, time);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
