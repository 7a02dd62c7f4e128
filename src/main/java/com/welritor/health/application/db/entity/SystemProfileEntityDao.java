/*
 * Maps SystemProfileEntity to the SYSTEM_PROFILE_ENTITY table, keyed by a text guid instead of a
 * row id. The Properties ordinals set the column order shared by the CREATE TABLE statement, the
 * bind methods (slot = ordinal + 1) and the cursor readers (column = offset + ordinal). Unlike the
 * nullable text columns, updated is a primitive long stored in a NOT NULL column, so it is bound
 * and read without a null check. Because the caller supplies the key, an insert leaves the
 * entity's guid as it was and the row id SQLite returns is not used.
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
 * DAO for table "SYSTEM_PROFILE_ENTITY".
*/
public class SystemProfileEntityDao extends AbstractDao<SystemProfileEntity, String> {

    public static final String TABLENAME = "SYSTEM_PROFILE_ENTITY";

    /**
     * Properties of entity SystemProfileEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key comes from the entity itself. GUID is declared NOT NULL, so an entity
         * whose guid is null leaves slot 1 NULL and breaks that constraint on insert.
         */
        public final static Property Guid = new Property(0, String.class, "guid", true, "GUID");
        public final static Property Group = new Property(1, String.class, "group", false, "GROUP");
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
        public final static Property Desc = new Property(4, String.class, "desc", false, "DESC");
        /**
         * long.class rather than Long marks the one field that cannot hold null; it is stored as
         * INTEGER.
         */
        public final static Property Updated = new Property(5, long.class, "updated", false, "UPDATED");
        public final static Property State = new Property(6, String.class, "state", false, "STATE");
    }

    public SystemProfileEntityDao(DaoConfig config) {
        super(config);
    }
    
    public SystemProfileEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GROUP is an SQL keyword, and the column names are wrapped in double quotes so it can
        // still serve as a name.
        db.execSQL("CREATE TABLE " + constraint + "\"SYSTEM_PROFILE_ENTITY\" (" + //
                "\"GUID\" TEXT PRIMARY KEY NOT NULL ," + // 0: guid
                "\"GROUP\" TEXT," + // 1: group
                "\"KEY\" TEXT," + // 2: key
                "\"VALUE\" TEXT," + // 3: value
                "\"DESC\" TEXT," + // 4: desc
                "\"UPDATED\" INTEGER NOT NULL," + // 5: updated
                "\"STATE\" TEXT);"); // 6: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYSTEM_PROFILE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SystemProfileEntity entity) {
        // Clearing first makes each null text field below go in as SQL NULL instead of the value
        // bound for the last entity.
        stmt.clearBindings();
 
        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(1, guid);
        }
 
        String group = entity.getGroup();
        if (group != null) {
            stmt.bindString(2, group);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(5, desc);
        }
        // Bound every time: the primitive long has no null case, so an updated value that was
        // never set is stored as 0 and the NOT NULL column is satisfied.
        stmt.bindLong(6, entity.getUpdated());
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(7, state);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SystemProfileEntity entity) {
        // Must match the DatabaseStatement version slot for slot; a column change has to be made
        // in both methods.
        stmt.clearBindings();
 
        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(1, guid);
        }
 
        String group = entity.getGroup();
        if (group != null) {
            stmt.bindString(2, group);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(5, desc);
        }
        stmt.bindLong(6, entity.getUpdated());
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(7, state);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the guid text at offset + 0; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SystemProfileEntity readEntity(Cursor cursor, int offset) {
        SystemProfileEntity entity = new SystemProfileEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // guid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // group
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // value
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // desc
            cursor.getLong(offset + 5), // updated
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // state
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SystemProfileEntity entity, int offset) {
        entity.setGuid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroup(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDesc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // updated is set directly, because the NOT NULL column always holds a number.
        entity.setUpdated(cursor.getLong(offset + 5));
        entity.setState(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final String updateKeyAfterInsert(SystemProfileEntity entity, long rowId) {
        // The rowId is ignored because the caller set the key before the insert, so the guid is
        // returned unchanged. Example: guid "a1" inserted as row 7 still has key "a1".
        return entity.getGuid();
    }
    
    @Override
    public String getKey(SystemProfileEntity entity) {
        if(entity != null) {
            return entity.getGuid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SystemProfileEntity entity) {
        // An entity counts as keyed once its guid is set, whether or not its row exists yet.
        return entity.getGuid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
