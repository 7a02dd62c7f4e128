/*
 * Shows errors and messages to the user, either as short or long toasts or as a modal alert built
 * by createErrorDialog. The dialog always offers a close button. It adds a problem-report button
 * only while FacadeManager holds a non-empty session token for "facade_terminal"; that button
 * opens ErrorApplyActivity with the error text in the "error" extra.
 */
package com.welritor.erp.library.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.welritor.erp.library.http.FacadeManager;
import com.welritor.erp.library.ui.ErrorApplyActivity;

public class ToastHandler {
    public static void showError(Context context, String errorMessage) {
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * text becomes the dialog title, and errorMessage becomes both the dialog body and the report
     * payload.
     */
    public static void showErrorAlertAndFeedBack(final Context context, String text, final String errorMessage) {
        Dialog dialog = createErrorDialog(context, text, errorMessage);
        dialog.show();
    }

    public static void showError(Context context, String title, String message) {
        // title must not be null. When it starts with "[", every bracket is removed, so "[E01]"
        // becomes "E01"; other titles are kept intact.
        String newTitle = title.startsWith("[") ? title.replace("[", "").replace("]", "") : title;
        Dialog dialog = createErrorDialog(context, newTitle, message);
        dialog.show();
    }

    /**
     * A null exception shows nothing; otherwise its message is shown as a short toast.
     */
    public static void showError(Context context, Exception e) {
        if (e == null) {
            return;
        }
        showError(context, e.getMessage());
    }

    public static void showError(Context context, String text, Exception e) {
        if (e == null) {
            return;
        }
        showError(context, text, e.getMessage());
    }

    public static void showMessage(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessageLong(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * An empty title or message is replaced by fixed fallback text. setCancelable(false) means
     * only a button closes the dialog.
     */
    private static Dialog createErrorDialog(final Context context, String title, final String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle(TextUtils.isEmpty(title) ? "警告" : title)
                .setMessage(TextUtils.isEmpty(errorMessage) ? "空错误" : errorMessage)
                .setCancelable(false)
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // The token is read when the dialog is built, not when the button is pressed.
        String Token = FacadeManager.getInstance().getSessionToken("facade_terminal");
        if (!TextUtils.isEmpty(Token)) {
            builder.setNegativeButton("报告问题", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The listener captures context, so the report screen starts from the same
                    // context the dialog was created with.
                    Intent intent = new Intent(context, ErrorApplyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("error", errorMessage);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            });
        }
        return builder.create();
    }
}
