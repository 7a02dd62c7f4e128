/*
 * Maps SessionEntity objects to the Sessions table through greenDAO, keyed by the KEY text column,
 * with a token string, a USER_INFO blob and an UPDATED integer in each row. Static methods create,
 * drop and upgrade the table, and the instance methods bind an entity into statement slots 1 to 4
 * and read the same four columns back from a cursor offset. TOKEN and USER_INFO are optional and
 * stay SQL NULL when the entity field is null.
 */
package com.welritor.erp.library.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welritor.erp.library.db.entity.SessionEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "Sessions".
 */
public class SessionDao extends AbstractDao<SessionEntity, String> {

    public static final String TABLENAME = "Sessions";

    /**
     * Properties of entity SessionEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is read at cursor offset + n and bound to slot n + 1; UserInfo, at ordinal 2,
         * is raw bytes bound with bindBlob and read with getBlob.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Token = new Property(1, String.class, "token", false, "TOKEN");
        public final static Property UserInfo = new Property(2, byte[].class, "userInfo", false, "USER_INFO");
        public final static Property Updated = new Property(3, int.class, "updated", false, "UPDATED");
    }


    public SessionDao(DaoConfig config) {
        super(config);
    }

    public SessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The prefix covers both the table and the KEY index, so ifNotExists leaves an existing
        // schema as it is.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'Sessions' (" + //
                "'KEY' TEXT PRIMARY KEY ," + // 0: key
                "'TOKEN' TEXT ," + // 1: token
                "'USER_INFO' BLOB ," + // 2: userInfo
                "'UPDATED' INTEGER NOT NULL );"); // 3: updated
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_Sessions_KEY ON Sessions" +
                " (KEY);");
    }

    /**
     * Every version change drops and recreates the table, whatever the version numbers, so all
     * stored sessions are lost on upgrade; IF EXISTS lets this run even when the table was never
     * created.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTable(db, true);
        createTable(db, false);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // The quoted name matches the quoted name used in createTable.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SessionEntity entity) {
        // Slots 2 and 3 may be skipped below, and clearing first makes them NULL instead of
        // leaving values bound for the previous entity.
        stmt.clearBindings();
        stmt.bindString(1, entity.getKey());
        if (entity.getToken() != null) { stmt.bindString(2, entity.getToken()); }
        if (entity.getUserInfo() != null) { stmt.bindBlob(3, entity.getUserInfo()); }
        stmt.bindLong(4, entity.getUpdated());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the KEY column at the cursor offset, and SQL NULL becomes a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SessionEntity readEntity(Cursor cursor, int offset) {
        // offset is where KEY sits in the cursor, so the same mapping works for a plain query or
        // for a wider joined cursor.
        SessionEntity entity = new SessionEntity();
        entity.setKey(cursor.getString(offset + 0));
        entity.setToken(cursor.getString(offset + 1));
        entity.setUserInfo(cursor.getBlob(offset + 2));
        entity.setUpdated(cursor.getLong(offset + 3));
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SessionEntity entity, int offset) {
        // Refills an existing instance with the same mapping as the method above; keep the two in
        // step.
        entity.setKey(cursor.getString(offset + 0));
        entity.setToken(cursor.getString(offset + 1));
        entity.setUserInfo(cursor.getBlob(offset + 2));
        entity.setUpdated(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(SessionEntity entity, long rowId) {
        // The key is the KEY text, not the SQLite rowid, so rowId is ignored.
        return entity.getKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(SessionEntity entity) {
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean hasKey(SessionEntity entity) {
        // A null KEY makes greenDAO treat the entity as new, so save() inserts it.
        return entity.getKey() != null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    protected void bindValues(DatabaseStatement stmt, SessionEntity entity) {
        // Must match the SQLiteStatement overload slot for slot, including the optional token and
        // blob, since greenDAO can bind through either one.
        stmt.clearBindings();
        stmt.bindString(1, entity.getKey());
        if (entity.getToken() != null) { stmt.bindString(2, entity.getToken()); }
        if (entity.getUserInfo() != null) { stmt.bindBlob(3, entity.getUserInfo()); }
        stmt.bindLong(4, entity.getUpdated());
    }
    
}
