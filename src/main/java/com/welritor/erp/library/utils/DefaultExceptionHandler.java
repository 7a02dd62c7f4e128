/*
 * An uncaught-exception handler that shows a crash dialog and then passes the crash on.
 * uncaughtException builds the stack text and starts a thread with its own Looper to show an
 * AlertDialog made by showExceptionByDialog. After a short wait it delegates to the handler that
 * was the default when this object was constructed, or kills the process if there was none.
 */
package com.welritor.erp.library.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

/**
 * 类似Activity默认显示的系统错误提示框
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Context context = null;
    /**
     * Captured in the constructor, so it is whichever handler was the default before this object
     * was created.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = null;

    public DefaultExceptionHandler(Context context) {
        this.context = context;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        recordException(ex);
        final Throwable error = ex;
        new Thread() {
            @Override
            public void run() {
                // Creating a dialog needs a Looper on the creating thread. prepare gives this new
                // thread one, and loop() keeps it handling the dialog's messages.
                Looper.prepare();
                showCrashDialog(error);
                Looper.loop();
            }
        }.start();
        try {
            // Gives the dialog thread about half a second to show before the crash is handed on;
            // an interrupt only shortens the wait.
            Thread.sleep(500);
        } catch (InterruptedException ie) {
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // With no earlier handler, the process ends itself: killProcess on its own pid, then
            // exit status 1.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 记录错误信息
     */
    private void recordException(Throwable ex) {
        buildStackTrace(ex);
    }

    /**
     * 构建错误信息
     */
    private StringBuffer buildStackTrace(Throwable ex) {
        // Appends the message and then each stack frame's text, with no separator. A null message
        // appends the text null.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(ex.getMessage());
        StackTraceElement[] stack = ex.getStackTrace();
        for (int i = 0; i < stack.length; i++) {
            stringBuffer.append(stack[i].toString());
        }
        return stringBuffer;
    }

    /**
     * 显示报错信息
     */
    private void showCrashDialog(Throwable ex) {
        Dialog dialog = showExceptionByDialog(context, "系统异常", ex.getMessage());
        dialog.show();
    }

    /**
     * 默认方式输出系统异常
     *
     * @param context
     * @param title
     * @param ex      异常信息
     */
    public Dialog showExceptionByDialog(Context context, String title, String ex) {
        // Builds the dialog but does not show it; showCrashDialog calls show. All three button
        // listeners are empty, so any button just closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle(title)
                .setMessage(ex)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                .setNeutralButton("发送报告",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                .create();
        return dialog;
    }
}
