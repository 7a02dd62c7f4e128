/*
 * Saves a bitmap as a JPEG in a feedback folder and reports the file's Uri, or the I/O failure,
 * through the nested callback. The folder sits under the app's external files directory when that
 * directory exists and storage is mounted, and otherwise under internal files storage. A .nomedia
 * marker is created when the folder is first made so media scanners skip the images.
 */
package com.pgyersdk.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class c_2 {

    /**
     * Success delivers the saved file's Uri to the first overload; failure delivers the Throwable
     * to the second.
     */
    public interface a {
        void a(Uri uri);
        void a(Throwable throwable);
    }

    public static File a(Context context) {
        String basePath;
        if (context.getExternalFilesDir(null) != null
                && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalFilesDir is called a second time here and may now return null, so the
            // NullPointerException falls back to internal storage.
            try {
                basePath = context.getExternalFilesDir(null).getAbsolutePath();
            } catch (NullPointerException e) {
                basePath = b(context);
            }
        } else {
            basePath = b(context);
        }

        File dir = new File(basePath + "/feedback/");

        if (!dir.exists()) {
            // mkdir creates only the last path level. If marker creation fails, the stack trace is
            // printed and the folder is still returned.
            dir.mkdir();
            File nomediaFile = new File(dir, ".nomedia");
            try {
                nomediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return dir;

    }

    private static String b(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static void a(Bitmap bitmap, Context context, a callback) {
        File feedbackDir = c_2.a(context);
        // The name embeds the current milliseconds, e.g. bug_<millis>_.jpg, so shots taken in
        // different milliseconds do not overwrite each other.
        File file = new File(feedbackDir, "bug_" + System.currentTimeMillis() + "_.jpg");
        BufferedOutputStream bos = null;
        try {

            bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            // Quality 100 is the highest JPEG setting the compressor accepts.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            // Flushing and closing before the Uri is built means the file is complete when the
            // callback reads it.
            bos.flush();
            bos.close();
            Uri uri = Uri.fromFile(file);
            if (file != null) {
                callback.a(uri);
            } else {
                callback.a(new Throwable("ScreenShot Uri equal null"));
            }
        } catch (IOException e) {
            // Only IOException is caught; the stream is closed here on a best-effort basis and the
            // error goes to the callback.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
            }
            callback.a(e);
        }
    }
}
