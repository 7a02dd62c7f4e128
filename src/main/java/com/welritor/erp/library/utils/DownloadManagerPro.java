/*
 * Wraps a system DownloadManager and looks up one entry by id, copying its byte counts and status
 * into an int array; getStatusById reads only the status slot.
 */
package com.welritor.erp.library.utils;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the progress and status of one system DownloadManager entry.
 */
public class DownloadManagerPro {
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    private final DownloadManager downloadManager;

    public DownloadManagerPro(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * [downloaded bytes, total bytes, status]; all -1 when the entry is not found.
     */
    public int[] getBytesAndStatus(long downloadId) {
        int[] result = new int[]{-1, -1, -1};
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            // Only the first row is read; the id filter selects a single entry.
            if (cursor != null && cursor.moveToFirst()) {
                result[0] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                result[1] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                result[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            // The cursor is closed even when the query or a read throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public int getStatusById(long downloadId) {
        // Slot 2 holds the status, or -1 when no entry matches the id.
        return getBytesAndStatus(downloadId)[2];
    }
}
