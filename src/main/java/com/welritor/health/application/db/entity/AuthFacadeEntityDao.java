/*
 * Maps AuthFacadeEntity objects to and from rows of the AUTH_FACADE_ENTITY table for greenDAO's
 * AbstractDao, keyed by the text GUID column. The four columns keep one fixed order everywhere:
 * the Properties ordinals, the CREATE TABLE column list, the 1-based bind indexes (ordinal + 1)
 * and the 0-based cursor offsets. A column that is added or moved must change in all of them
 * together. A DAO built with a DaoSession hands that session to each entity in attachEntity. That
 * session is what lets AuthFacadeEntity.getKvValues load its sessions, which are matched on the
 * KEY column, not on GUID.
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
 * DAO for table "AUTH_FACADE_ENTITY".
*/
public class AuthFacadeEntityDao extends AbstractDao<AuthFacadeEntity, String> {

    public static final String TABLENAME = "AUTH_FACADE_ENTITY";

    /**
     * Properties of entity AuthFacadeEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth Property argument marks the primary key; only Guid has it, so AbstractDao
         * uses the guid string as the identity of each entity.
         */
        public final static Property Guid = new Property(0, String.class, "guid", true, "GUID");
        public final static Property CompanyCode = new Property(1, String.class, "companyCode", false, "COMPANY_CODE");
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
    }

    /**
     * Kept for attachEntity; it stays null when the one-argument constructor is used, and entities
     * attached with a null session throw DaoException from getKvValues.
     */
    private DaoSession daoSession;

    public AuthFacadeEntityDao(DaoConfig config) {
        super(config);
    }
    
    public AuthFacadeEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "AUTH_FACADE_ENTITY"
        // (...), so running it on a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AUTH_FACADE_ENTITY\" (" + //
                "\"GUID\" TEXT PRIMARY KEY NOT NULL ," + // 0: guid
                "\"COMPANY_CODE\" TEXT," + // 1: companyCode
                "\"KEY\" TEXT," + // 2: key
                "\"URL\" TEXT);"); // 3: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUTH_FACADE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AuthFacadeEntity entity) {
        // Clearing first matters because a reused statement would otherwise keep the previous
        // entity's value for any field that is null here; a skipped bind leaves that parameter
        // NULL.
        stmt.clearBindings();
 
        // GUID is NOT NULL, so an entity with a null guid leaves parameter 1 NULL and the insert
        // fails on that constraint; the guid must be set before saving.
        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(1, guid);
        }
 
        String companyCode = entity.getCompanyCode();
        if (companyCode != null) {
            stmt.bindString(2, companyCode);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AuthFacadeEntity entity) {
        // Same bindings as the DatabaseStatement overload above; the two must be changed together.
        stmt.clearBindings();
 
        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(1, guid);
        }
 
        String companyCode = entity.getCompanyCode();
        if (companyCode != null) {
            stmt.bindString(2, companyCode);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
    }

    @Override
    protected final void attachEntity(AuthFacadeEntity entity) {
        super.attachEntity(entity);
        // Gives the entity the session its to-many getter reads; entities not passed through here
        // cannot resolve their sessions.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Column offset + 0 is GUID; the offset lets the same reader work when this table's
        // columns start later in a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public AuthFacadeEntity readEntity(Cursor cursor, int offset) {
        AuthFacadeEntity entity = new AuthFacadeEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // guid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // companyCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // url
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AuthFacadeEntity entity, int offset) {
        entity.setGuid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCompanyCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final String updateKeyAfterInsert(AuthFacadeEntity entity, long rowId) {
        // The key is the guid the caller supplied, so the rowId SQLite returns is not used.
        return entity.getGuid();
    }
    
    @Override
    public String getKey(AuthFacadeEntity entity) {
        if(entity != null) {
            return entity.getGuid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AuthFacadeEntity entity) {
        // A null guid counts as no key; the entity itself must not be null here, unlike in getKey.
        return entity.getGuid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows of this table in place.
        return true;
    }
    
}
