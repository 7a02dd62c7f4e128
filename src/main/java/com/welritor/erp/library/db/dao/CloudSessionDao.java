/*
 * Maps CloudSessionEntity objects to the CLOUD_SESSION table for greenDAO, keyed by a text GUID
 * column that also receives its own index. DaoMaster calls the static create, drop and upgrade
 * methods. AbstractDao calls the overrides to turn cursor rows into entities and entities into
 * statement bindings. Column positions 0 to 4, the 1-based bind indexes and the Properties
 * ordinals describe one layout and must change together.
 */
package com.welritor.erp.library.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welritor.erp.library.db.entity.CloudSessionEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CloudSessionDao extends AbstractDao<CloudSessionEntity, String> {

    public static final String TABLENAME = "CLOUD_SESSION";

    public CloudSessionDao(DaoConfig config) {
        super(config);
    }

    public CloudSessionDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same IF NOT EXISTS prefix goes on both the table statement and the index statement.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'CLOUD_SESSION' (" + //
                "'GUID' TEXT PRIMARY KEY ," + // 0: guid
                "'TOKEN' TEXT NOT NULL," + // 1: token
                "'EXPIRY' TEXT NOT NULL," + // 2: expiry
                "'CREATE_TIME' INTEGER  NOT NULL ," + // 3: createTime
                "'UPDATE_TIME' INTEGER  NOT NULL);"); // 4: updateTime
        db.execSQL("CREATE INDEX " + constraint + "IDX_" + TABLENAME + "_GUID ON " + TABLENAME
                + " (GUID);");
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Uses the cloud facade schema number, 12, as its threshold too, so both cloud tables are
        // rebuilt, and their rows lost, on the same upgrade, for example from 11 to 12.
        if (oldVersion < DaoMaster.SCHEMA_VERSION_CLOUD_FACADE) {
            dropTable(db, true);
            createTable(db, false);
        }
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected CloudSessionEntity readEntity(Cursor cursor, int offset) {
        CloudSessionEntity entity = new CloudSessionEntity();
        // Offsets 0 to 4 follow the CREATE order: guid, token, expiry, createTime, updateTime.
        entity.setGuid(cursor.getString(offset + 0));
        entity.setToken(cursor.getString(offset + 1));
        entity.setExpiry(cursor.getString(offset + 2));
        entity.setCreateTime(cursor.getLong(offset + 3));
        entity.setUpdateTime(cursor.getLong(offset + 4));
        return entity;
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected void readEntity(Cursor cursor, CloudSessionEntity entity, int offset) {
        // Refills an existing entity, using the same mapping as above.
        entity.setGuid(cursor.getString(offset + 0));
        entity.setToken(cursor.getString(offset + 1));
        entity.setExpiry(cursor.getString(offset + 2));
        entity.setCreateTime(cursor.getLong(offset + 3));
        entity.setUpdateTime(cursor.getLong(offset + 4));
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, CloudSessionEntity entity) {
        // Every column is NOT NULL, so all five values are bound without checks. Android's
        // bindString throws on null, so guid, token and expiry must be set before an insert or
        // update.
        stmt.clearBindings();

        stmt.bindString(1, entity.getGuid());
        stmt.bindString(2, entity.getToken());
        stmt.bindString(3, entity.getExpiry());
        stmt.bindLong(4, entity.getCreateTime());
        stmt.bindLong(5, entity.getUpdateTime());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CloudSessionEntity entity) {
        stmt.clearBindings();

        // Mirrors the DatabaseStatement variant for the Android statement type.
        stmt.bindString(1, entity.getGuid());
        stmt.bindString(2, entity.getToken());
        stmt.bindString(3, entity.getExpiry());
        stmt.bindLong(4, entity.getCreateTime());
        stmt.bindLong(5, entity.getUpdateTime());
    }

    @Override
    protected String updateKeyAfterInsert(CloudSessionEntity entity, long rowId) {
        // The caller supplies the GUID, so the generated rowId is not used as the key.
        return entity.getGuid();
    }

    @Override
    protected String getKey(CloudSessionEntity entity) {
        return entity == null ? null : entity.getGuid();
    }

    @Override
    protected boolean hasKey(CloudSessionEntity entity) {
        // An entity with a null GUID counts as having no key.
        return entity.getGuid() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of entity CloudSession.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only guid is flagged as the primary key; each ordinal is the column position.
         */
        public final static Property guid = new Property(0, String.class, "guid", true, "GUID");
        public final static Property token = new Property(1, String.class, "token", false, "TOKEN");
        public final static Property expiry = new Property(2, String.class, "expiry", false, "EXPIRY");
        public final static Property createTime = new Property(3, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property updateTime = new Property(4, Long.class, "updateTime", false, "UPDATE_TIME");
    }

}
