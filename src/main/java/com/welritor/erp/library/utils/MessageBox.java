/*
 * Builds and shows dark-themed confirm dialogs with the system alert icon, a 确定 button that runs
 * the caller's listener and a 取消 button.
 */
package com.welritor.erp.library.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MessageBox {

    /**
     * The text appears as the dialog title, there is no message body, and 取消 just dismisses the
     * dialog.
     */
    public static void show(Context context, String Title, android.content.DialogInterface.OnClickListener onPositiveButtonClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
        builder.setIconAttribute(android.R.attr.alertDialogIcon);
        builder.setTitle(Title).setPositiveButton("确定", onPositiveButtonClick);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.show();
    }

    /**
     * The Message argument is shown as the title; a null negative listener falls back to one that
     * only dismisses, so 取消 still closes the dialog.
     */
    public static void show(Context context, String Message, android.content.DialogInterface.OnClickListener onPositiveButtonClick, android.content.DialogInterface.OnClickListener onNegativeButtonClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
        builder.setIconAttribute(android.R.attr.alertDialogIcon);
        builder.setTitle(Message).setPositiveButton("确定", onPositiveButtonClick);
        builder.setNegativeButton("取消", null != onNegativeButtonClick ? onNegativeButtonClick : new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.show();
    }
}
