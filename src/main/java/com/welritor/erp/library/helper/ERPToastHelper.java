/*
 * Shows a message either as a modal dialog with one acknowledge button or as a short toast,
 * depending on the caller's flag.
 */
package com.welritor.erp.library.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public class ERPToastHelper {

    public static void show(Context context, String msg, boolean useDialog) {
        if (useDialog) {
            new AlertDialog.Builder(context)
                    .setMessage(msg)
                    .setPositiveButton("知道了", null)
                    .create()
                    .show();
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
