/*
 * Creates one DAO per entity table for a single session. It clones each DAO config from the
 * master's map and gives the clone its own identity scope of the requested type. It then builds
 * the DAO on that config and registers it by entity class, so the base session's generic
 * operations can find the DAO for an entity. Because the configs are cloned, two sessions from the
 * same DaoMaster keep separate entity caches. clear() empties those caches without touching stored
 * rows.
 */
package com.welritor.health.application.db.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * One cloned config per table. Each holds this session's identity scope, which clear()
     * empties.
     */
    private final DaoConfig authSessionEntityDaoConfig;
    private final DaoConfig companyKVEntityDaoConfig;
    private final DaoConfig companyEntityDaoConfig;
    private final DaoConfig systemProfileEntityDaoConfig;
    private final DaoConfig authFacadeEntityDaoConfig;
    private final DaoConfig authSessionKVEntityDaoConfig;

    private final AuthSessionEntityDao authSessionEntityDao;
    private final CompanyKVEntityDao companyKVEntityDao;
    private final CompanyEntityDao companyEntityDao;
    private final SystemProfileEntityDao systemProfileEntityDao;
    private final AuthFacadeEntityDao authFacadeEntityDao;
    private final AuthSessionKVEntityDao authSessionKVEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps this session's cache apart from other sessions. get returns null, and
        // clone then throws, for any DAO class that DaoMaster did not register.
        authSessionEntityDaoConfig = daoConfigMap.get(AuthSessionEntityDao.class).clone();
        // Sets up the cache for this config according to the scope type chosen in
        // DaoMaster.newSession.
        authSessionEntityDaoConfig.initIdentityScope(type);

        companyKVEntityDaoConfig = daoConfigMap.get(CompanyKVEntityDao.class).clone();
        companyKVEntityDaoConfig.initIdentityScope(type);

        companyEntityDaoConfig = daoConfigMap.get(CompanyEntityDao.class).clone();
        companyEntityDaoConfig.initIdentityScope(type);

        systemProfileEntityDaoConfig = daoConfigMap.get(SystemProfileEntityDao.class).clone();
        systemProfileEntityDaoConfig.initIdentityScope(type);

        authFacadeEntityDaoConfig = daoConfigMap.get(AuthFacadeEntityDao.class).clone();
        authFacadeEntityDaoConfig.initIdentityScope(type);

        authSessionKVEntityDaoConfig = daoConfigMap.get(AuthSessionKVEntityDao.class).clone();
        authSessionKVEntityDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope, since each DAO reads its cache
        // from its config.
        authSessionEntityDao = new AuthSessionEntityDao(authSessionEntityDaoConfig, this);
        companyKVEntityDao = new CompanyKVEntityDao(companyKVEntityDaoConfig, this);
        companyEntityDao = new CompanyEntityDao(companyEntityDaoConfig, this);
        systemProfileEntityDao = new SystemProfileEntityDao(systemProfileEntityDaoConfig, this);
        authFacadeEntityDao = new AuthFacadeEntityDao(authFacadeEntityDaoConfig, this);
        authSessionKVEntityDao = new AuthSessionKVEntityDao(authSessionKVEntityDaoConfig, this);

        // Maps each entity class to its DAO, so the base session's generic insert, update, load
        // and delete calls, which take an entity or its class, reach the right table.
        registerDao(AuthSessionEntity.class, authSessionEntityDao);
        registerDao(CompanyKVEntity.class, companyKVEntityDao);
        registerDao(CompanyEntity.class, companyEntityDao);
        registerDao(SystemProfileEntity.class, systemProfileEntityDao);
        registerDao(AuthFacadeEntity.class, authFacadeEntityDao);
        registerDao(AuthSessionKVEntity.class, authSessionKVEntityDao);
    }

    /**
     * Drops cached entity objects so later loads read fresh rows from the database. Stored data
     * and the DAOs themselves stay as they are.
     */
    public void clear() {
        authSessionEntityDaoConfig.clearIdentityScope();
        companyKVEntityDaoConfig.clearIdentityScope();
        companyEntityDaoConfig.clearIdentityScope();
        systemProfileEntityDaoConfig.clearIdentityScope();
        authFacadeEntityDaoConfig.clearIdentityScope();
        authSessionKVEntityDaoConfig.clearIdentityScope();
    }

    public AuthSessionEntityDao getAuthSessionEntityDao() {
        return authSessionEntityDao;
    }

    public CompanyKVEntityDao getCompanyKVEntityDao() {
        return companyKVEntityDao;
    }

    public CompanyEntityDao getCompanyEntityDao() {
        return companyEntityDao;
    }

    public SystemProfileEntityDao getSystemProfileEntityDao() {
        return systemProfileEntityDao;
    }

    public AuthFacadeEntityDao getAuthFacadeEntityDao() {
        return authFacadeEntityDao;
    }

    public AuthSessionKVEntityDao getAuthSessionKVEntityDao() {
        return authSessionKVEntityDao;
    }
}
