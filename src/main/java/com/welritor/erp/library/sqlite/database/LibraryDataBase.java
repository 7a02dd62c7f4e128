/*
 * Opens Library.db at version 1 through SQLiteOpenHelper and keeps the Context for subclasses.
 * onCreate and onUpgrade are empty, so this class creates no tables itself.
 */
package com.welritor.erp.library.sqlite.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LibraryDataBase extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "Library.db";
    /**
     * When this number is raised, the helper calls onUpgrade with the old and new versions the
     * next time the database is opened.
     */
    public static final int DATABASE_VERSION = 1;
    private Context context;

    public LibraryDataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
