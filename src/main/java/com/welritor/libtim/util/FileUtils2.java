package com.welritor.libtim.util;

import android.os.Environment;

import java.io.File;

/**
 * Files in the public folders of external storage.
 */
public class FileUtils2 {

    /**
     * True when name exists in the public folder of the given type, e.g.
     * Environment.DIRECTORY_DOWNLOADS.
     */
    public static boolean isFileExist(String name, String type) {
        return new File(Environment.getExternalStoragePublicDirectory(type), name).exists();
    }

    /**
     * The path name gets in the public Downloads folder.
     */
    public static String getDownloadPath(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name).getPath();
    }
}
