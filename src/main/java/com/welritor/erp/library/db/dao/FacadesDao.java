/*
 * Maps FacadesEntity objects to rows of the Facades table through greenDAO's AbstractDao, keyed by
 * the text KEY column rather than by a row id. Static methods create, drop, upgrade and seed the
 * table on a raw SQLiteDatabase, and createTable always ends by inserting a default row whose KEY
 * is facade_terminal and whose URL comes from TerminalConfig. The instance methods are greenDAO's
 * callbacks: the two bindValues methods write an entity into statement slots 1 to 7, the two
 * readEntity methods read the same seven columns back from a cursor offset, and the key methods
 * tell greenDAO which row an entity belongs to.
 */
package com.welritor.erp.library.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welritor.erp.library.account.TerminalConfig;
import com.welritor.erp.library.db.entity.FacadesEntity;

import java.util.Calendar;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "Facades".
*/
public class FacadesDao extends AbstractDao<FacadesEntity, String> {

    /**
     * dropTable builds its SQL from this constant, while createTable and the seed insert spell the
     * name out themselves, so a rename has to touch all three.
     */
    public static final String TABLENAME = "Facades";

    /**
     * Properties of entity FacadesEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 6 are the column positions: readEntity reads property n at cursor offset +
         * n, and bindValues writes it to statement slot n + 1, so Key is slot 1 and Attributes is
         * slot 7.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        /**
         * The column really is named DBNUMBRE in the table, so queries built from this property
         * must keep that spelling.
         */
        public final static Property DBNumber = new Property(2, String.class, "dbNumber", false, "DBNUMBRE");
        public final static Property DBName = new Property(3, String.class, "dbName", false, "DBNAME");
        public final static Property Token = new Property(4, String.class, "token", false, "TOKEN");
        public final static Property Updated = new Property(5, int.class, "updated", false, "UPDATED");
        public final static Property Attributes = new Property(6, String.class, "attributes", false, "ATTRIBUTES");
    }


    public FacadesDao(DaoConfig config) {
        super(config);
    }
    
    public FacadesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The prefix is applied to both the table and its index, so with ifNotExists an existing
        // table and index are both left as they are.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'Facades' (" + //
                "'KEY' TEXT PRIMARY KEY ," + // 0: key
                "'URL' TEXT NOT NULL," + // 1: url
                "'DBNUMBRE' TEXT ," + // 2: dbNumber
                "'DBNAME' TEXT ," + // 3: dbName
                "'TOKEN' TEXT ," + // 4: token
                "'UPDATED' INTEGER  NOT NULL ," + // 5: updated
                "'ATTRIBUTES' TEXT);"); // 6: attributes
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_Facades_Cookies_KEY ON Facades" +
                " (KEY);");
        // Runs on every call, including the IF NOT EXISTS path; if a facade_terminal row already
        // exists, SQLiteDatabase.insert reports the primary-key conflict by returning -1 instead
        // of throwing, and the existing row is kept.
        initCreatedTableData(db);

    }

    /**
     * Writes the single default facade row: ATTRIBUTES is never put, so it starts as NULL, while
     * DBNUMBRE, DBNAME and TOKEN start as empty strings rather than NULL.
     */
    public static void initCreatedTableData(SQLiteDatabase db) {

        ContentValues cValues = new ContentValues();
        ContentValues values = new ContentValues();
        values.put("KEY", "facade_terminal");
        values.put("URL", TerminalConfig.getServerUrl());
        values.put("DBNUMBRE", "");
        values.put("DBNAME", "");
        values.put("TOKEN", "");
        // This is milliseconds since the epoch, so it needs the 64-bit INTEGER column. readEntity
        // reads this column back with getLong.
        values.put("UPDATED", Calendar.getInstance().getTimeInMillis());

        cValues.putAll(values);
        db.insert("Facades", null, cValues);

    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only newVersion picks the first branch: an upgrade to 6 adds ATTRIBUTES whatever
        // oldVersion is, e.g. 1 to 6 only runs the ALTER. Any other target rebuilds the table only
        // when oldVersion is below 2, which also re-runs the seed insert inside createTable.
        if (newVersion == 6) {
            db.execSQL("ALTER TABLE Facades ADD COLUMN ATTRIBUTES TEXT");
        } else if (oldVersion < 2) {
            dropTable(db, true);
            createTable(db, false);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // The name is quoted to match the quoted name used by createTable; with ifExists false, a
        // missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FacadesEntity entity) {
        // Clearing first means no value bound for a previous entity survives in a reused
        // statement.
        stmt.clearBindings();
        stmt.bindString(1, entity.getKey());
        stmt.bindString(2, entity.getUrl());
        stmt.bindString(3, entity.getDbNumber());
        stmt.bindString(4, entity.getDbName());
        stmt.bindString(5, entity.getToken());
        stmt.bindLong(6, entity.getUpdated());
        stmt.bindString(7, entity.getAttributes());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Only the primary-key column is read, at the cursor offset, and an SQL NULL there becomes
        // a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FacadesEntity readEntity(Cursor cursor, int offset) {
        // offset is where KEY sits in the cursor, so the same code reads rows from a plain query
        // or from a wider joined cursor, with column n read at offset + n.
        FacadesEntity entity = new FacadesEntity();
        entity.setKey(cursor.getString(offset + 0));
        entity.setUrl(cursor.getString(offset + 1));
        entity.setDbNumber(cursor.getString(offset + 2));
        entity.setDbName(cursor.getString(offset + 3));
        entity.setToken(cursor.getString(offset + 4));
        entity.setUpdated(cursor.getLong(offset + 5));
        entity.setAttributes(cursor.getString(offset + 6));
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FacadesEntity entity, int offset) {
        // Refills an existing instance in place with the same column mapping, so any change to the
        // method above must be mirrored here.
        entity.setKey(cursor.getString(offset + 0));
        entity.setUrl(cursor.getString(offset + 1));
        entity.setDbNumber(cursor.getString(offset + 2));
        entity.setDbName(cursor.getString(offset + 3));
        entity.setToken(cursor.getString(offset + 4));
        entity.setUpdated(cursor.getLong(offset + 5));
        entity.setAttributes(cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(FacadesEntity entity, long rowId) {
        // The key is the entity's own KEY text, not the SQLite rowid, so rowId is ignored and the
        // key is returned unchanged.
        return entity.getKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(FacadesEntity entity) {
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean hasKey(FacadesEntity entity) {
        // greenDAO uses this to tell whether an entity already has an identity; for example,
        // save() updates when the key is non-null and inserts otherwise.
        return entity.getKey() != null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    protected void bindValues(DatabaseStatement stmt, FacadesEntity entity) {
        // Uses the same slot order as the SQLiteStatement overload; the two must stay identical
        // because greenDAO can bind through either one.
        stmt.clearBindings();
        stmt.bindString(1, entity.getKey());
        stmt.bindString(2, entity.getUrl());
        stmt.bindString(3, entity.getDbNumber());
        stmt.bindString(4, entity.getDbName());
        stmt.bindString(5, entity.getToken());
        stmt.bindLong(6, entity.getUpdated());
        stmt.bindString(7, entity.getAttributes());
    }
    
}
