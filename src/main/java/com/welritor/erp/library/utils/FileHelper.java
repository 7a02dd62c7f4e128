package com.welritor.erp.library.utils;

import android.os.Environment;

public class FileHelper {

    /**
     * True when external storage is mounted and writable.
     */
    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
