/*
 * Maps AuthSessionKVEntity to AUTH_SESSION_KVENTITY rows for greenDAO, keyed by a Long id that
 * SQLite assigns on insert when none is given. The column order _id, SESSION_GUID, KEY, VALUE is
 * shared by Properties, CREATE TABLE, the bind indexes and the cursor offsets. No relation query
 * or entity attachment is defined here, so a lookup by session guid would use a QueryBuilder
 * condition on Properties.SessionGuid.
 */
package com.welritor.health.application.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

// THIS CODE IS WRITTEN IN THE FORM greenDAO 3.2.2 GENERATES (no annotation processor runs in this build).

/**
 * DAO for table "AUTH_SESSION_KVENTITY".
*/
public class AuthSessionKVEntityDao extends AbstractDao<AuthSessionKVEntity, Long> {

    public static final String TABLENAME = "AUTH_SESSION_KVENTITY";

    /**
     * Properties of entity AuthSessionKVEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary-key column is named _id rather than ID, so hand-written SQL must use that
         * name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SessionGuid = new Property(1, String.class, "sessionGuid", false, "SESSION_GUID");
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
    }

    public AuthSessionKVEntityDao(DaoConfig config) {
        super(config);
    }
    
    public AuthSessionKVEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids larger than any it has used before in this
        // table, so ids of deleted rows are not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"AUTH_SESSION_KVENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SESSION_GUID\" TEXT," + // 1: sessionGuid
                "\"KEY\" TEXT," + // 2: key
                "\"VALUE\" TEXT);"); // 3: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUTH_SESSION_KVENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AuthSessionKVEntity entity) {
        stmt.clearBindings();
 
        // When id is null, parameter 1 stays NULL after clearBindings and SQLite picks the id; a
        // non-null id is inserted as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sessionGuid = entity.getSessionGuid();
        if (sessionGuid != null) {
            stmt.bindString(2, sessionGuid);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AuthSessionKVEntity entity) {
        // Same bindings as the DatabaseStatement overload; keep both in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sessionGuid = entity.getSessionGuid();
        if (sessionGuid != null) {
            stmt.bindString(2, sessionGuid);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key as a Long, or null for a NULL _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AuthSessionKVEntity readEntity(Cursor cursor, int offset) {
        AuthSessionKVEntity entity = new AuthSessionKVEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sessionGuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // value
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AuthSessionKVEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSessionGuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AuthSessionKVEntity entity, long rowId) {
        // Writes the new row id back into the entity: after inserting an entity whose id was null,
        // getId returns, say, 7 if SQLite assigned rowid 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AuthSessionKVEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AuthSessionKVEntity entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
