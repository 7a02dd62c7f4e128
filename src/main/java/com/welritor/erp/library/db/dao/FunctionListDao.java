/*
 * Maps FunctionListEntity objects to the FunctionList table through greenDAO, keyed by the GUID
 * text column, with an index on CODE; PARENTGUID is a plain text column with no foreign-key
 * constraint. Static methods create, drop and upgrade the table, and the instance methods bind an
 * entity into statement slots 1 to 5 and read the same five columns back from a cursor offset.
 * NAME and PARENTGUID are optional: they are bound only when non-null, so a missing value is
 * stored as SQL NULL and read back as null.
 */
package com.welritor.erp.library.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welritor.erp.library.db.entity.FunctionListEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FunctionList".
*/
public class FunctionListDao extends AbstractDao<FunctionListEntity, String> {

    /**
     * dropTable builds its SQL from this constant, while createTable spells the name out, so a
     * rename must change both.
     */
    public static final String TABLENAME = "FunctionList";

    /**
     * Properties of entity FunctionListEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is read at cursor offset + n and bound to statement slot n + 1, e.g.
         * ParentGuid at ordinal 3 goes to slot 4.
         */
        public final static Property Guid = new Property(0, String.class, "guid", true, "GUID");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property ParentGuid = new Property(3, String.class, "parentGuid", false, "PARENTGUID");
        public final static Property Updated = new Property(4, int.class, "updated", false, "UPDATED");
    }


    public FunctionListDao(DaoConfig config) {
        super(config);
    }

    public FunctionListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix guards both the table and the CODE index, so calling this with
        // ifNotExists on an existing database changes nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'FunctionList' (" + //
                "'GUID' TEXT PRIMARY KEY ," + // 0: guid
                "'CODE' TEXT NOT NULL," + // 1: code
                "'NAME' TEXT ," + // 2: name
                "'PARENTGUID' TEXT ," + // 3: parentGuid
                "'UPDATED' INTEGER NOT NULL );"); // 4: updated
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_FunctionList_CODE ON FunctionList (CODE);");

    }

    /**
     * Any upgrade from version 2 or below rebuilds the table empty and discards its rows, while
     * later versions leave it untouched. The DROP runs without IF EXISTS, so the table must
     * already exist in that case or execSQL throws.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 2) {
            dropTable(db, false);
            createTable(db, false);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // The quoted name matches the quoted name used in createTable.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FunctionListEntity entity) {
        // Slots 3 and 4 may be skipped below, and clearing first makes a skipped slot NULL instead
        // of keeping the previous entity's value.
        stmt.clearBindings();
        stmt.bindString(1, entity.getGuid());
        stmt.bindString(2, entity.getCode());
        String name = entity.getName();
        // Leaving the slot unbound stores NULL, which the nullable NAME column accepts; GUID and
        // CODE have no such check.
        if (name != null) {
            stmt.bindString(3, name);
        }
        String parentGuid = entity.getParentGuid();
        if (parentGuid != null) {
            stmt.bindString(4, parentGuid);
        }
        stmt.bindLong(5, entity.getUpdated());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads just the GUID column at the cursor offset and returns null when it is SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FunctionListEntity readEntity(Cursor cursor, int offset) {
        // offset is where GUID sits in the cursor, so rows can come from a plain query or from a
        // wider joined cursor.
        FunctionListEntity entity = new FunctionListEntity();
        entity.setGuid(cursor.getString(offset + 0));
        entity.setCode(cursor.getString(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setParentGuid(cursor.getString(offset + 3));
        // As in the other DAOs, UPDATED is read back with getLong, which matches the 64-bit
        // bindLong on write.
        entity.setUpdated(cursor.getLong(offset + 4));
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FunctionListEntity entity, int offset) {
        // Refills an existing instance with the same mapping as the method above, and the two must
        // change together.
        entity.setGuid(cursor.getString(offset + 0));
        entity.setCode(cursor.getString(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setParentGuid(cursor.getString(offset + 3));
        entity.setUpdated(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(FunctionListEntity entity, long rowId) {
        // The key is the GUID text rather than the SQLite rowid, so rowId is ignored.
        return entity.getGuid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(FunctionListEntity entity) {
        if(entity != null) {
            return entity.getGuid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean hasKey(FunctionListEntity entity) {
        // A null GUID tells greenDAO the entity has no identity yet, so save() inserts it instead
        // of updating it.
        return entity.getGuid() != null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    protected void bindValues(DatabaseStatement stmt, FunctionListEntity entity) {
        // Must keep the same slots and null handling as the SQLiteStatement overload, because
        // greenDAO can bind through either one.
        stmt.clearBindings();
        stmt.bindString(1, entity.getGuid());
        stmt.bindString(2, entity.getCode());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String parentGuid = entity.getParentGuid();
        if (parentGuid != null) {
            stmt.bindString(4, parentGuid);
        }
        stmt.bindLong(5, entity.getUpdated());
    }
    
}
