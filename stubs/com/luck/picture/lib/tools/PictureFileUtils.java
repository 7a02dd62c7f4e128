/*
 * Stand-in for PictureSelector 2.2.x (not served): the folder that holds copies and compressed copies of picked files.
 */
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public class PictureFileUtils {
    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "picture_selector");
        dir.mkdirs();
        return dir;
    }

    public static void deleteCacheDirFile(Context context) {
        File[] files = getCacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
