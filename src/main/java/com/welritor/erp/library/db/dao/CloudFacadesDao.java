/*
 * Maps CloudFacadesEntity objects to rows of the CLOUD_FACADES table for greenDAO, keyed by a text
 * KEY column. DaoMaster drives the static methods, which create, drop and rebuild the table. The
 * overrides let AbstractDao read cursor rows into entities and bind entities to insert and update
 * statements. Four things describe the same layout and must change together: the column order 0 to
 * 8 in the CREATE statement, the cursor offsets, the 1-based bind indexes and the Properties
 * ordinals.
 */
package com.welritor.erp.library.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welritor.erp.library.db.entity.CloudFacadesEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CloudFacadesDao extends AbstractDao<CloudFacadesEntity, String> {

    public static final String TABLENAME = "CLOUD_FACADES";

    public CloudFacadesDao(DaoConfig config) {
        super(config);
    }

    public CloudFacadesDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the same prefix also goes on the index statement, so both
        // statements do nothing on an existing schema.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'CLOUD_FACADES' (" + //
                "'KEY' TEXT PRIMARY KEY ," + // 0: key
                "'NAME' TEXT NOT NULL," + // 1: name
                "'FACADE_URL' TEXT ," + // 2: facadeUrl
                "'FACADE_ADAPTER' TEXT ," + // 3: facadeAdapter
                "'ERP_USER_CODE' TEXT ," + // 4: erpUserCode
                "'MD5_GUID' TEXT ," + // 5: md5Guid
                "'STATE' TEXT ," + // 6: state
                "'CREATE_TIME' INTEGER  NOT NULL ," + // 7: createTime
                "'UPDATE_TIME' INTEGER  NOT NULL);"); // 8: updateTime
        // With ifNotExists false this builds CREATE INDEX IDX_CLOUD_FACADES_KEY ON CLOUD_FACADES
        // (KEY);, which fails if that index already exists.
        db.execSQL("CREATE INDEX " + constraint + "IDX_" + TABLENAME + "_KEY ON " + TABLENAME
                + " (KEY);");
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any database older than schema 12 loses its cloud facade rows, because the table is
        // dropped and recreated. For example, going from 11 to 12 rebuilds it, while any old
        // version of 12 or above leaves it untouched. Dropping the table also drops its index, so
        // recreating with ifNotExists false does not collide.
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
    protected CloudFacadesEntity readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward in CREATE order, so offset 0 reads KEY through
        // UPDATE_TIME at positions 0 to 8; nullable text columns come back as null.
        CloudFacadesEntity entity = new CloudFacadesEntity();
        entity.setKey(cursor.getString(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setFacadeUrl(cursor.getString(offset + 2));
        entity.setFacadeAdapter(cursor.getString(offset + 3));
        entity.setErpUserCode(cursor.getString(offset + 4));
        entity.setMd5Guid(cursor.getString(offset + 5));
        entity.setState(cursor.getString(offset + 6));
        entity.setCreateTime(cursor.getLong(offset + 7));
        entity.setUpdateTime(cursor.getLong(offset + 8));
        return entity;
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // A NULL KEY column yields a null key rather than a string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected void readEntity(Cursor cursor, CloudFacadesEntity entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the constructing
        // readEntity above.
        entity.setKey(cursor.getString(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setFacadeUrl(cursor.getString(offset + 2));
        entity.setFacadeAdapter(cursor.getString(offset + 3));
        entity.setErpUserCode(cursor.getString(offset + 4));
        entity.setMd5Guid(cursor.getString(offset + 5));
        entity.setState(cursor.getString(offset + 6));
        entity.setCreateTime(cursor.getLong(offset + 7));
        entity.setUpdateTime(cursor.getLong(offset + 8));
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, CloudFacadesEntity entity) {
        // Clearing first matters because the nullable columns below stay unbound when null;
        // without it, a reused statement would keep the previous entity's values for those
        // parameters.
        stmt.clearBindings();

        // Android's bindString rejects null, so key and name must be non-null.
        // Columns the table leaves nullable stay unbound when null, which stores NULL.
        stmt.bindString(1, entity.getKey());
        stmt.bindString(2, entity.getName());
        if (entity.getFacadeUrl() != null) stmt.bindString(3, entity.getFacadeUrl());
        if (entity.getFacadeAdapter() != null) stmt.bindString(4, entity.getFacadeAdapter());
        if (entity.getErpUserCode() != null) stmt.bindString(5, entity.getErpUserCode());
        if (entity.getMd5Guid() != null) stmt.bindString(6, entity.getMd5Guid());
        if (entity.getState() != null) stmt.bindString(7, entity.getState());
        // Creation and update times are always bound, as both columns are NOT NULL.
        stmt.bindLong(8, entity.getCreateTime());
        stmt.bindLong(9, entity.getUpdateTime());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CloudFacadesEntity entity) {
        // Binds exactly as the DatabaseStatement variant does, but for the Android statement type;
        // keep the two in step.
        stmt.clearBindings();

        stmt.bindString(1, entity.getKey());
        stmt.bindString(2, entity.getName());
        if (entity.getFacadeUrl() != null) stmt.bindString(3, entity.getFacadeUrl());
        if (entity.getFacadeAdapter() != null) stmt.bindString(4, entity.getFacadeAdapter());
        if (entity.getErpUserCode() != null) stmt.bindString(5, entity.getErpUserCode());
        if (entity.getMd5Guid() != null) stmt.bindString(6, entity.getMd5Guid());
        if (entity.getState() != null) stmt.bindString(7, entity.getState());
        stmt.bindLong(8, entity.getCreateTime());
        stmt.bindLong(9, entity.getUpdateTime());
    }

    @Override
    protected String updateKeyAfterInsert(CloudFacadesEntity entity, long rowId) {
        // The key is supplied by the application as text, so the SQLite rowId is ignored and the
        // entity keeps its own key.
        return entity.getKey();
    }

    @Override
    protected String getKey(CloudFacadesEntity entity) {
        return entity == null ? null : entity.getKey();
    }

    @Override
    protected boolean hasKey(CloudFacadesEntity entity) {
        // Expects a non-null entity, unlike getKey.
        return entity.getKey() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of entity CloudFacades.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal matches the column position, and only key is marked as the primary key.
         */
        public final static Property key = new Property(0, String.class, "key", true, "KEY");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property facadeUrl = new Property(2, String.class, "facadeUrl", false, "FACADE_URL");
        public final static Property facadeAdapter = new Property(3, String.class, "facadeAdapter", false, "FACADE_ADAPTER");
        public final static Property erpUserCode = new Property(4, String.class, "erpUserCode", false, "ERP_USER_CODE");
        public final static Property md5Guid = new Property(5, String.class, "md5Guid", false, "MD5_GUID");
        public final static Property state = new Property(6, String.class, "state", false, "STATE");
        public final static Property createTime = new Property(7, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property updateTime = new Property(8, Long.class, "updateTime", false, "UPDATE_TIME");
    }

}
