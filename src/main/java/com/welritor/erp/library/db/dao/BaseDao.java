/*
 * Shared greenDAO base that adds a helper for creating a single-column index.
 */
package com.welritor.erp.library.db.dao;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;

public abstract class BaseDao<T, K> extends AbstractDao<T, K> {

    public BaseDao(DaoConfig config) {
        super(config);
    }

    public BaseDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void addColumnIndex(SQLiteDatabase db, String tableName, String columnName) {
        addColumnIndex(db, tableName, "", columnName);
    }

    public static void addColumnIndex(SQLiteDatabase db, String tableName, String prefix, String columnName) {
        // %S upper-cases the column in the index name only; with an empty prefix, table
        // FUNCTION_LIST and column updated give CREATE INDEX  IDX_FUNCTION_LIST_UPDATED ON
        // FUNCTION_LIST (updated);.
        String sql = String.format("CREATE INDEX %s IDX_%s_%S ON %s (%s);", prefix, tableName, columnName, tableName, columnName);
        db.execSQL(sql);
    }
}
