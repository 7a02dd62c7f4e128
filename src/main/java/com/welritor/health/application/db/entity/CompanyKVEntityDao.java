/*
 * Maps CompanyKVEntity to the COMPANY_KVENTITY SQLite table through greenDAO's AbstractDao. The
 * Properties ordinals fix the column order, which the CREATE TABLE statement, the bind methods and
 * the cursor readers all follow. On insert, each field is bound to the statement slot one past its
 * ordinal; a null id lets SQLite pick the row id, which updateKeyAfterInsert copies back into the
 * entity. Reads turn the column at cursor offset plus ordinal into a field, with SQL NULL becoming
 * Java null. One lazily built query, used by each thread through its own copy, lists the pairs of
 * one company code.
 */
package com.welritor.health.application.db.entity;

import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

// THIS CODE IS WRITTEN IN THE FORM greenDAO 3.2.2 GENERATES (no annotation processor runs in this build).

/**
 * DAO for table "COMPANY_KVENTITY".
*/
public class CompanyKVEntityDao extends AbstractDao<CompanyKVEntity, Long> {

    public static final String TABLENAME = "COMPANY_KVENTITY";

    /**
     * Properties of entity CompanyKVEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The id field is the primary key (the true flag) and is stored in the _id column; the
         * other three fields are plain TEXT columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CompanyCode = new Property(1, String.class, "companyCode", false, "COMPANY_CODE");
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
    }

    /**
     * Built on first use by _queryCompanyEntity_KvValues and reused afterwards; building it is
     * guarded by the DAO's own monitor.
     */
    private Query<CompanyKVEntity> companyEntity_KvValuesQuery;

    public CompanyKVEntityDao(DaoConfig config) {
        super(config);
    }
    
    public CompanyKVEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true lets the call run against a database that already has the table without
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COMPANY_KVENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COMPANY_CODE\" TEXT," + // 1: companyCode
                "\"KEY\" TEXT," + // 2: key
                "\"VALUE\" TEXT);"); // 3: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMPANY_KVENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CompanyKVEntity entity) {
        // Statements are reused, so earlier bindings are cleared first; a field skipped below
        // because it is null then goes in as SQL NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Slot 1 holds ordinal 0; with a null id the slot stays NULL and AUTOINCREMENT gives
            // the row a new id.
            stmt.bindLong(1, id);
        }
 
        String companyCode = entity.getCompanyCode();
        if (companyCode != null) {
            stmt.bindString(2, companyCode);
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
    protected final void bindValues(SQLiteStatement stmt, CompanyKVEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String companyCode = entity.getCompanyCode();
        if (companyCode != null) {
            stmt.bindString(2, companyCode);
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
        // offset is where this entity's columns begin in the cursor row, so the key is read from
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CompanyKVEntity readEntity(Cursor cursor, int offset) {
        CompanyKVEntity entity = new CompanyKVEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // companyCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // value
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CompanyKVEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCompanyCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CompanyKVEntity entity, long rowId) {
        // Example: an entity inserted with id null gets row id 42 from SQLite, so its id becomes
        // 42 and 42 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CompanyKVEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CompanyKVEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "kvValues" to-many relationship of CompanyEntity. */
    public List<CompanyKVEntity> _queryCompanyEntity_KvValues(String companyCode) {
        synchronized (this) {
            if (companyEntity_KvValuesQuery == null) {
                QueryBuilder<CompanyKVEntity> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real company code is set on each call
                // below.
                queryBuilder.where(Properties.CompanyCode.eq(null));
                companyEntity_KvValuesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setting the parameter here does not
        // change a query another thread is running.
        Query<CompanyKVEntity> query = companyEntity_KvValuesQuery.forCurrentThread();
        query.setParameter(0, companyCode);
        return query.list();
    }

}
