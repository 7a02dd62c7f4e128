/*
 * Each public method writes to logcat at once and then queues the same line for the day's file.
 * The Throwable variants write the full stack trace, and the forms without a tag use the fixed
 * default tag.
 */
package com.welritor.android.log;

import android.content.Context;
import android.util.Log;

import com.welritor.android.ApplicationLoader;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Logs to logcat and appends each line to a daily file under the app's files dir, logs/yyyy-MM-dd.txt.
 * The file writes run on one background thread, in call order.
 */
public class FileLog {
    private static final String DEFAULT_TAG = "welritor";
    private static final ExecutorService writer = Executors.newSingleThreadExecutor();

    public static void e(String tag, String message) {
        Log.e(tag, message);
        write("E", tag, message);
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, "", throwable);
        write("E", tag, stackTrace(throwable));
    }

    public static void e(String message) {
        e(DEFAULT_TAG, message);
    }

    public static void e(Throwable throwable) {
        e(DEFAULT_TAG, throwable);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
        write("D", tag, message);
    }

    private static String stackTrace(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }

    private static void write(final String level, final String tag, final String message) {
        final Context context = ApplicationLoader.applicationContext;
        // Before ApplicationLoader has set the application context, messages reach only logcat.
        if (context == null) {
            return;
        }
        // The time is taken on the calling thread, so a queued line keeps its call time. A line
        // logged at 23:59:59.999 goes into that day's file even if it is written after midnight.
        final Date now = new Date();
        writer.execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(context.getFilesDir(), "logs");
                // If the logs directory cannot be created, the line is dropped from the file but
                // is still in logcat.
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    return;
                }
                // Fresh formatters are made for each line, since SimpleDateFormat is not
                // thread-safe and none is shared.
                String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
                String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
                // The file is opened in append mode, so each day's file grows across calls and
                // across app runs.
                try (FileWriter fileWriter = new FileWriter(new File(dir, day + ".txt"), true)) {
                    fileWriter.write(time + " " + level + "/" + tag + ": " + message + "\n");
                } catch (IOException e) {
                    // A failed write is reported only to logcat, never back to the caller.
                    Log.e(DEFAULT_TAG, "log file write failed", e);
                }
            }
        });
    }
}
