/*
 * Stand-in for the old Tencent COS SDK (not served): file-name helper.
 */
package com.tencent.cos.utils;

public class FileUtils {
    /** The last segment of a path ("/a/b/scan.jpg" gives "scan.jpg"). */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
