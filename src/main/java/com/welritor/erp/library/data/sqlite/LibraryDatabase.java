/*
 * Defines the library's own SQLite file, library.db, with one config table that stores text values
 * under unique text keys. The SQLiteOpenHelper base calls onCreate on first open and onUpgrade
 * when the stored version is below DATABASE_VERSION.
 */
package com.welritor.erp.library.data.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welritor.erp.library.utils.LogUtils;

public class LibraryDatabase extends SQLiteOpenHelper {
    private static final String logTag = LogUtils.makeLogTag(LibraryDatabase.class);

    private static final String DATABASE_NAME = "library.db";

    private static final int VER_BASE = 1;
    private static final int DATABASE_VERSION = VER_BASE;

    interface Tables {
        String CONFIG = "config";
    }

    private interface ConfigColumns {
        String _ID = "_id";
        String KEY = "KEY";
        String VALUE = "VALUE";
    }

    public LibraryDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ON CONFLICT REPLACE makes inserting an existing KEY delete the old row and add a new
        // one, which gets a new _id.
        db.execSQL("CREATE TABLE "
                + Tables.CONFIG+ " ("
                + ConfigColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ConfigColumns.KEY + " TEXT NOT NULL,"
                + ConfigColumns.VALUE + " TEXT NOT NULL,"
                + "UNIQUE (" + ConfigColumns.KEY + ") ON CONFLICT REPLACE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.LOGD(logTag, "onUpgrade() from " + oldVersion + " to " + newVersion);

        LogUtils.LOGD(logTag, "after upgrade logic, at version " + oldVersion);
        // Any stored version other than VER_BASE drops and recreates config, losing every key;
        // coming from version 1 nothing changes.
        if (oldVersion != VER_BASE) {
            LogUtils.LOGW(logTag, "Destroying old data during upgrade");

            db.execSQL("DROP TABLE IF EXISTS " + Tables.CONFIG);

            onCreate(db);
        }
    }

    public static void deleteDatabase(Context context) {
        // Removes the file outright, so a later open creates it again through onCreate.
        context.deleteDatabase(DATABASE_NAME);
    }
}
