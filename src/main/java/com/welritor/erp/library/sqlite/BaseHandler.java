/*
 * Base class for helpers that share one LibraryDataBase instance and reach it through
 * getLibraryDatabase.
 */
package com.welritor.erp.library.sqlite;

import com.welritor.erp.library.sqlite.database.LibraryDataBase;

public abstract class BaseHandler {

    private LibraryDataBase database;

    public BaseHandler(LibraryDataBase database) {
        this.database = database;
        // Opening and then closing a writable connection makes the helper create or upgrade the
        // database file now.
        this.database.getWritableDatabase().close();
    }

    public LibraryDataBase getLibraryDatabase() {
        return database;
    }

}
