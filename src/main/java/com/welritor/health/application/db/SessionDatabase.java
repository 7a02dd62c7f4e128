package com.welritor.health.application.db;

import com.welritor.health.application.db.entity.AuthFacadeEntityDao;
import com.welritor.health.application.db.entity.AuthSessionEntityDao;
import com.welritor.health.application.db.entity.AuthSessionKVEntityDao;
import com.welritor.health.application.db.entity.CompanyEntityDao;
import com.welritor.health.application.db.entity.CompanyKVEntityDao;

/**
 * The session store's DAOs under the names AuthSessionManager uses. It is the one database that
 * AppSessionDBManager opens, so AuthSessionManager and AccountAuthManager read each other's rows.
 */
public class SessionDatabase {

    public static CompanyEntityDao getCompanyEntityDao() {
        return AppSessionDBManager.getCompanyDao();
    }

    public static CompanyKVEntityDao getCompanyKVEntityDao() {
        return AppSessionDBManager.getCompanyKVDao();
    }

    public static AuthFacadeEntityDao getAuthFacadeEntityDao() {
        return AppSessionDBManager.getAuthFacadeDao();
    }

    public static AuthSessionEntityDao getAuthSessionEntityDao() {
        return AppSessionDBManager.getAuthSessionDao();
    }

    public static AuthSessionKVEntityDao getAuthSessionKVEntityDao() {
        return AppSessionDBManager.getAuthSessionKVDao();
    }
}
