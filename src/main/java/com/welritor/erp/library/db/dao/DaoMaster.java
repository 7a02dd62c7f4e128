/*
 * Defines the schema version and wires the five table DAOs to the database. OpenHelper hands
 * SCHEMA_VERSION to SQLiteOpenHelper, which calls onCreate for a new file and onUpgrade when the
 * stored version is lower. DevOpenHelper forwards upgrades to each DAO's own upgradeTable. The
 * constructor registers each DAO class, so newSession can build a DaoSession from the resulting
 * config map.
 */
package com.welritor.erp.library.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /** 数据库版本160622版本 */
    public static final int SCHEMA_VERSION_160622 = 6;
    /** 数据库版本160720版本 */
    public static final int SCHEMA_VERSION_160720 = 8;
    /** 数据库版本 */
    public static final int SCHEMA_VERSION_FACADE_REMEMBER = 11;

    /** 数据库版本，云服务器表 */
    public static final int SCHEMA_VERSION_CLOUD_FACADE = 12;

    /** The schema version. */
    public static final int SCHEMA_VERSION = SCHEMA_VERSION_CLOUD_FACADE;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        FacadesDao.createTable(db, ifNotExists);
        SessionDao.createTable(db, ifNotExists);
        FunctionListDao.createTable(db, ifNotExists);
        CloudFacadesDao.createTable(db, ifNotExists);
        CloudSessionDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        FacadesDao.dropTable(db, ifExists);
        SessionDao.dropTable(db, ifExists);
        FunctionListDao.dropTable(db, ifExists);
        CloudFacadesDao.dropTable(db, ifExists);
        CloudSessionDao.dropTable(db, ifExists);
    }

    public static void upgradeAllTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        FacadesDao.upgradeTable(db, oldVersion, newVersion);
        SessionDao.upgradeTable(db, oldVersion, newVersion);
        FunctionListDao.upgradeTable(db, oldVersion, newVersion);
        CloudFacadesDao.upgradeTable(db, oldVersion, newVersion);
        CloudSessionDao.upgradeTable(db, oldVersion, newVersion);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(final Context context, final String name,
                          final SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // A fresh file gets all five tables without IF NOT EXISTS, since onCreate runs only on
            // a database that has no schema version yet.
            createAllTables(db, false);
        }
    }

    /** Upgrades each table on its own when the schema version changes. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(final Context context, final String name,
                             final SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion
                    + " by dropping all tables");
            // Each table's upgradeTable decides from oldVersion whether to rebuild that table; the
            // cloud tables, for example, are rebuilt only when oldVersion is below 12.
            upgradeAllTables(db, oldVersion, newVersion);
        }
    }

    public DaoMaster(final SQLiteDatabase db) {
        // Wraps the Android database for greenDAO. Registering each DAO class fills daoConfigMap,
        // and DaoSession needs an entry in it for each of the five classes.
        super(new StandardDatabase(db), SCHEMA_VERSION);
        registerDaoClass(FacadesDao.class);
        registerDaoClass(SessionDao.class);
        registerDaoClass(FunctionListDao.class);
        registerDaoClass(CloudFacadesDao.class);
        registerDaoClass(CloudSessionDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Sessions from this overload cache entities per session, so the same row loaded twice
        // within one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(final IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
