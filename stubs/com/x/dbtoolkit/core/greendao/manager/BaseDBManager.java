/*
 * Stand-in for x.dbtoolkit's BaseDBManager (not served): a subclass opens its greenDAO session in init;
 * initSafe opens it, and if that fails (e.g. a database that no longer opens with this key) deletes
 * the database file and opens a new one. A second failure is thrown.
 */
package com.x.dbtoolkit.core.greendao.manager;

import android.content.Context;
import android.util.Log;

public abstract class BaseDBManager<T> {
    protected abstract T init(Context context, String dbName, String encryptKey);

    public T initSafe(Context context, String dbName, String encryptKey) {
        try {
            return init(context, dbName, encryptKey);
        } catch (RuntimeException e) {
            Log.e("BaseDBManager", "cannot open " + dbName + ", recreating it", e);
            context.deleteDatabase(dbName);
            return init(context, dbName, encryptKey);
        }
    }
}
