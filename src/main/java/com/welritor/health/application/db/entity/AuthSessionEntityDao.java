/*
 * Maps AuthSessionEntity to AUTH_SESSION_ENTITY rows for greenDAO, keyed by the text GUID column.
 * It also answers the query that fills AuthFacadeEntity's session list. The Properties ordinals,
 * the CREATE TABLE column list, the bind indexes (ordinal + 1) and the cursor offsets all follow
 * one column order, GUID through SIGN, and must move together. The relation query is built once
 * and then reused with a new parameter for each facade key. There is no attachEntity override, so
 * loaded sessions receive no DaoSession.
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
 * DAO for table "AUTH_SESSION_ENTITY".
*/
public class AuthSessionEntityDao extends AbstractDao<AuthSessionEntity, String> {

    public static final String TABLENAME = "AUTH_SESSION_ENTITY";

    /**
     * Properties of entity AuthSessionEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Guid is flagged as primary key; FACADE_KEY is an ordinary column with no
         * foreign-key constraint in the table, so a session row can name a facade key that no
         * AUTH_FACADE_ENTITY row has.
         */
        public final static Property Guid = new Property(0, String.class, "guid", true, "GUID");
        public final static Property FacadeKey = new Property(1, String.class, "facadeKey", false, "FACADE_KEY");
        public final static Property UserCode = new Property(2, String.class, "userCode", false, "USER_CODE");
        public final static Property Token = new Property(3, String.class, "token", false, "TOKEN");
        public final static Property TokenParent = new Property(4, String.class, "tokenParent", false, "TOKEN_PARENT");
        /**
         * Long and Integer properties are stored in INTEGER columns and bound with bindLong.
         */
        public final static Property Updated = new Property(5, Long.class, "updated", false, "UPDATED");
        public final static Property State = new Property(6, Integer.class, "state", false, "STATE");
        public final static Property ChildId = new Property(7, String.class, "childId", false, "CHILD_ID");
        public final static Property Sign = new Property(8, String.class, "sign", false, "SIGN");
    }

    /**
     * Built lazily by _queryAuthFacadeEntity_KvValues and shared across threads; each caller works
     * on its own per-thread copy of it.
     */
    private Query<AuthSessionEntity> authFacadeEntity_KvValuesQuery;

    public AuthSessionEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is only passed to the superclass; this DAO keeps no field for it because
     * AuthSessionEntity has no relations to resolve.
     */
    public AuthSessionEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adding IF NOT EXISTS lets this run against a database that already has the table without
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AUTH_SESSION_ENTITY\" (" + //
                "\"GUID\" TEXT PRIMARY KEY NOT NULL ," + // 0: guid
                "\"FACADE_KEY\" TEXT," + // 1: facadeKey
                "\"USER_CODE\" TEXT," + // 2: userCode
                "\"TOKEN\" TEXT," + // 3: token
                "\"TOKEN_PARENT\" TEXT," + // 4: tokenParent
                "\"UPDATED\" INTEGER," + // 5: updated
                "\"STATE\" INTEGER," + // 6: state
                "\"CHILD_ID\" TEXT," + // 7: childId
                "\"SIGN\" TEXT);"); // 8: sign
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUTH_SESSION_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AuthSessionEntity entity) {
        // Clears leftover bindings so that a null field ends up as NULL in the row instead of the
        // previous entity's value.
        stmt.clearBindings();
 
        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(1, guid);
        }
 
        String facadeKey = entity.getFacadeKey();
        if (facadeKey != null) {
            stmt.bindString(2, facadeKey);
        }
 
        String userCode = entity.getUserCode();
        if (userCode != null) {
            stmt.bindString(3, userCode);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(4, token);
        }
 
        String tokenParent = entity.getTokenParent();
        if (tokenParent != null) {
            stmt.bindString(5, tokenParent);
        }
 
        Long updated = entity.getUpdated();
        if (updated != null) {
            // bindLong stores the boxed Long; a null value was skipped, which leaves the parameter
            // NULL.
            stmt.bindLong(6, updated);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            // The Integer state widens to long for binding, and readEntity reads it back with
            // getInt.
            stmt.bindLong(7, state);
        }
 
        String childId = entity.getChildId();
        if (childId != null) {
            stmt.bindString(8, childId);
        }
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(9, sign);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AuthSessionEntity entity) {
        // Same bindings as the DatabaseStatement overload; keep both in step.
        stmt.clearBindings();
 
        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(1, guid);
        }
 
        String facadeKey = entity.getFacadeKey();
        if (facadeKey != null) {
            stmt.bindString(2, facadeKey);
        }
 
        String userCode = entity.getUserCode();
        if (userCode != null) {
            stmt.bindString(3, userCode);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(4, token);
        }
 
        String tokenParent = entity.getTokenParent();
        if (tokenParent != null) {
            stmt.bindString(5, tokenParent);
        }
 
        Long updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(6, updated);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(7, state);
        }
 
        String childId = entity.getChildId();
        if (childId != null) {
            stmt.bindString(8, childId);
        }
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(9, sign);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public AuthSessionEntity readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first because getString, getLong and getInt cannot
        // return null, so an unset updated or state would otherwise not come back as null.
        AuthSessionEntity entity = new AuthSessionEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // guid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // facadeKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userCode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // token
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tokenParent
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // updated
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // state
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // childId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // sign
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AuthSessionEntity entity, int offset) {
        // Overwrites every field of an existing instance with the row's values, including guid.
        entity.setGuid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFacadeKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToken(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTokenParent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdated(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setState(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setChildId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSign(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final String updateKeyAfterInsert(AuthSessionEntity entity, long rowId) {
        // The key is the caller-supplied guid, so the rowId is ignored.
        return entity.getGuid();
    }
    
    @Override
    public String getKey(AuthSessionEntity entity) {
        if(entity != null) {
            return entity.getGuid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AuthSessionEntity entity) {
        return entity.getGuid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "kvValues" to-many relationship of AuthFacadeEntity. */
    public List<AuthSessionEntity> _queryAuthFacadeEntity_KvValues(String facadeKey) {
        // The lock ensures that only one Query is built, even if several threads make the first
        // call at the same time.
        synchronized (this) {
            if (authFacadeEntity_KvValuesQuery == null) {
                QueryBuilder<AuthSessionEntity> queryBuilder = queryBuilder();
                // eq(null) only places a parameter in the FACADE_KEY = ? condition; its value is
                // set on each call below.
                queryBuilder.where(Properties.FacadeKey.eq(null));
                authFacadeEntity_KvValuesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own copy, so setting the parameter here cannot
        // change the facade key used by another thread's query.
        Query<AuthSessionEntity> query = authFacadeEntity_KvValuesQuery.forCurrentThread();
        query.setParameter(0, facadeKey);
        // Runs the query and loads all matching rows at once, giving an empty list when no session
        // carries this key; for facadeKey "doctor_server" it returns the rows whose FACADE_KEY
        // equals doctor_server.
        return query.list();
    }

}
