/*
 * Opens one process-wide greenDAO session on first use and hands out its DAOs. The database file
 * name comes from the MD5 of the package name. The encryption key is the MD5 of the second value
 * of the device fingerprint pair. Each static getter goes through instance(), so whichever getter
 * is called first opens the database.
 */
package com.welritor.health.application.db;

import android.content.Context;
import android.text.TextUtils;

import com.welritor.android.ApplicationLoader;
import com.welritor.android.common.UniqueCode;
import com.welritor.android.helper.MD5Helper;
import com.welritor.health.application.db.entity.AuthFacadeEntityDao;
import com.welritor.health.application.db.entity.AuthSessionEntityDao;
import com.welritor.health.application.db.entity.AuthSessionKVEntityDao;
import com.welritor.health.application.db.entity.CompanyEntityDao;
import com.welritor.health.application.db.entity.CompanyKVEntityDao;
import com.welritor.health.application.db.entity.DaoMaster;
import com.welritor.health.application.db.entity.DaoSession;
import com.welritor.health.application.db.entity.SystemProfileEntityDao;
import com.x.dbtoolkit.core.greendao.manager.BaseDBManager;

import org.greenrobot.greendao.database.Database;

public class AppSessionDBManager extends BaseDBManager<DaoSession> {

    /**
     * Caches the DaoSession itself, not a manager. It is volatile for the double-checked locking
     * in instance().
     */
    private static volatile DaoSession Instance;

    private AppSessionDBManager() {

    }

    /**
     * A null or empty key opens a plain database; any other key opens an encrypted one.
     * DevOpenHelper means a schema version change drops every table.
     */
    @Override
    protected DaoSession init(Context context, String dbName, String encryptKey) {
        boolean encrypted = !TextUtils.isEmpty(encryptKey);
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, dbName);
        Database db = (encrypted) ? helper.getEncryptedWritableDb(encryptKey) : helper.getWritableDb();
        return new DaoMaster(db).newSession();
    }

    public static DaoSession instance() {
        DaoSession localInstance = Instance;
        if (localInstance == null) {
            synchronized (DaoSession.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Context context = ApplicationLoader.applicationContext;
                    String databaseName = String.format("%s_session.db", MD5Helper.createMD5(context.getPackageName()));
                    // The same fingerprint must come out on every launch, or the key will not
                    // match the one the existing encrypted file was created with.
                    String key = MD5Helper.createMD5(UniqueCode.createNewFingerID(context).second);
                    // Instance is assigned only after initSafe returns, so other threads see
                    // either null or a finished session.
                    localInstance = new AppSessionDBManager().initSafe(context, databaseName, key);
                    Instance = localInstance;
                }
            }
        }
        return localInstance;
    }

    public static CompanyEntityDao getCompanyDao() {
        return instance().getCompanyEntityDao();
    }

    public static CompanyKVEntityDao getCompanyKVDao() {
        return instance().getCompanyKVEntityDao();
    }

    public static AuthFacadeEntityDao getAuthFacadeDao() {
        return instance().getAuthFacadeEntityDao();
    }

    public static AuthSessionEntityDao getAuthSessionDao() {
        return instance().getAuthSessionEntityDao();
    }

    public static AuthSessionKVEntityDao getAuthSessionKVDao() {
        return instance().getAuthSessionKVEntityDao();
    }

    public static SystemProfileEntityDao getSystemProfileEntityDao() {
        return instance().getSystemProfileEntityDao();
    }
}
