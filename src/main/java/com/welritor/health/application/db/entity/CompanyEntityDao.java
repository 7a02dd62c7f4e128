/*
 * Maps CompanyEntity to COMPANY_ENTITY rows for greenDAO, keyed by the company code string. The
 * two Date fields are stored as INTEGER milliseconds since the epoch and rebuilt as new Date
 * objects on read. Columns follow one order, COMPANY_CODE, COMPANY_NAME, CREATE_DATE, UPDATE_DATE,
 * in Properties, CREATE TABLE, the bind indexes and the cursor offsets. A DAO built with a
 * DaoSession hands that session to each entity in attachEntity. CompanyEntity.getKvValues needs
 * that session to load its CompanyKVEntity rows by company code.
 */
package com.welritor.health.application.db.entity;

import java.util.Date;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

// THIS CODE IS WRITTEN IN THE FORM greenDAO 3.2.2 GENERATES (no annotation processor runs in this build).

/**
 * DAO for table "COMPANY_ENTITY".
*/
public class CompanyEntityDao extends AbstractDao<CompanyEntity, String> {

    public static final String TABLENAME = "COMPANY_ENTITY";

    /**
     * Properties of entity CompanyEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * COMPANY_CODE is the primary key and also the value that CompanyEntity passes to
         * _queryCompanyEntity_KvValues when it loads its kv rows.
         */
        public final static Property CompanyCode = new Property(0, String.class, "companyCode", true, "COMPANY_CODE");
        public final static Property CompanyName = new Property(1, String.class, "companyName", false, "COMPANY_NAME");
        /**
         * Typed as java.util.Date here but declared INTEGER in the table; the conversion happens
         * in bindValues and readEntity.
         */
        public final static Property CreateDate = new Property(2, java.util.Date.class, "createDate", false, "CREATE_DATE");
        public final static Property UpdateDate = new Property(3, java.util.Date.class, "updateDate", false, "UPDATE_DATE");
    }

    /**
     * Set only by the two-argument constructor; attachEntity hands it to each entity.
     */
    private DaoSession daoSession;

    public CompanyEntityDao(DaoConfig config) {
        super(config);
    }
    
    public CompanyEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes the call harmless when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COMPANY_ENTITY\" (" + //
                "\"COMPANY_CODE\" TEXT PRIMARY KEY NOT NULL ," + // 0: companyCode
                "\"COMPANY_NAME\" TEXT," + // 1: companyName
                "\"CREATE_DATE\" INTEGER," + // 2: createDate
                "\"UPDATE_DATE\" INTEGER);"); // 3: updateDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMPANY_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CompanyEntity entity) {
        // Clearing stops a previous entity's value from staying on a reused statement when a field
        // here is null.
        stmt.clearBindings();
 
        String companyCode = entity.getCompanyCode();
        if (companyCode != null) {
            stmt.bindString(1, companyCode);
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(2, companyName);
        }
 
        Date createDate = entity.getCreateDate();
        if (createDate != null) {
            // Stores the Date as its getTime() milliseconds, so a Date 1500 ms after the epoch
            // becomes 1500 in CREATE_DATE.
            stmt.bindLong(3, createDate.getTime());
        }
 
        Date updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindLong(4, updateDate.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CompanyEntity entity) {
        // Same bindings as the DatabaseStatement overload; keep both in step.
        stmt.clearBindings();
 
        String companyCode = entity.getCompanyCode();
        if (companyCode != null) {
            stmt.bindString(1, companyCode);
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(2, companyName);
        }
 
        Date createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindLong(3, createDate.getTime());
        }
 
        Date updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindLong(4, updateDate.getTime());
        }
    }

    @Override
    protected final void attachEntity(CompanyEntity entity) {
        super.attachEntity(entity);
        // Without this the entity has no session, and getKvValues throws DaoException.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public CompanyEntity readEntity(Cursor cursor, int offset) {
        // NULL date columns become null fields; any other value becomes a new Date from the stored
        // milliseconds, so 1500 reads back as the same instant.
        CompanyEntity entity = new CompanyEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // companyCode
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // companyName
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // createDate
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)) // updateDate
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CompanyEntity entity, int offset) {
        entity.setCompanyCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCompanyName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Builds fresh Date objects, so this entity never shares a Date instance with another
        // entity loaded from the same row.
        entity.setCreateDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setUpdateDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
     }
    
    @Override
    protected final String updateKeyAfterInsert(CompanyEntity entity, long rowId) {
        // The key is the company code the caller set, so the rowId is ignored.
        return entity.getCompanyCode();
    }
    
    @Override
    public String getKey(CompanyEntity entity) {
        if(entity != null) {
            return entity.getCompanyCode();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CompanyEntity entity) {
        // A null company code counts as no key; COMPANY_CODE is NOT NULL, so such an entity cannot
        // be inserted.
        return entity.getCompanyCode() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
