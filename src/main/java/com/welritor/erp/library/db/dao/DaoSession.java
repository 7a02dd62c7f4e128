/*
 * Builds one greenDAO session that holds an instance of each of the five table DAOs. For each DAO,
 * the constructor clones the shared config from DaoMaster and gives the clone its own identity
 * scope of the requested type. It then creates the DAO against that clone and registers it under
 * its entity class, so each session owns its own entity caches. clear empties all five caches, and
 * the getters return the DAOs built here.
 */
package com.welritor.erp.library.db.dao;

import com.welritor.erp.library.db.entity.CloudFacadesEntity;
import com.welritor.erp.library.db.entity.CloudSessionEntity;
import com.welritor.erp.library.db.entity.FacadesEntity;
import com.welritor.erp.library.db.entity.FunctionListEntity;
import com.welritor.erp.library.db.entity.SessionEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig facadeDaoConfig;
    private final DaoConfig sessionDaoConfig;
    private final DaoConfig functionListDaoConfig;
    private final DaoConfig cloudSessionDaoConfig;
    private final DaoConfig cloudFacadeDaoConfig;

    private final FacadesDao facadesDao;
    private final SessionDao sessionDao;
    private final FunctionListDao functionListDao;
    private final CloudSessionDao cloudSessionDao;
    private final CloudFacadesDao cloudFacadesDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning matters: calling initIdentityScope on the shared config would make every session
        // share one cache. The map must contain this DAO class, or get returns null and clone
        // throws.
        sessionDaoConfig = daoConfigMap.get(SessionDao.class).clone();
        sessionDaoConfig.initIdentityScope(type);

        sessionDao = new SessionDao(sessionDaoConfig, this);

        // Registering ties SessionEntity to this DAO, so the session's generic insert, load and
        // delete calls for that class reach it.
        registerDao(SessionEntity.class, sessionDao);

        facadeDaoConfig = daoConfigMap.get(FacadesDao.class).clone();
        facadeDaoConfig.initIdentityScope(type);

        facadesDao = new FacadesDao(facadeDaoConfig, this);

        registerDao(FacadesEntity.class, facadesDao);

        functionListDaoConfig = daoConfigMap.get(FunctionListDao.class).clone();
        functionListDaoConfig.initIdentityScope(type);

        functionListDao = new FunctionListDao(functionListDaoConfig, this);
        registerDao(FunctionListEntity.class, functionListDao);

        //====== 云调用 ===========================
        cloudSessionDaoConfig=daoConfigMap.get(CloudSessionDao.class).clone();
        cloudSessionDaoConfig.initIdentityScope(type);
        cloudSessionDao=new CloudSessionDao(cloudSessionDaoConfig,this);
        registerDao(CloudSessionEntity.class, cloudSessionDao);

        cloudFacadeDaoConfig=daoConfigMap.get(CloudFacadesDao.class).clone();
        cloudFacadeDaoConfig.initIdentityScope(type);
        cloudFacadesDao=new CloudFacadesDao(cloudFacadeDaoConfig,this);
        registerDao(CloudFacadesEntity.class, cloudFacadesDao);
    }

    /**
     * Drops only the cached objects; rows in the database are untouched, and later loads build
     * fresh objects.
     */
    public void clear() {
        sessionDaoConfig.getIdentityScope().clear();
        facadeDaoConfig.getIdentityScope().clear();
        functionListDaoConfig.getIdentityScope().clear();
        cloudSessionDaoConfig.getIdentityScope().clear();
        cloudFacadeDaoConfig.getIdentityScope().clear();
    }

    public SessionDao getSessionDao() {
        return sessionDao;
    }

    public FacadesDao getFacadesDao() {
        return facadesDao;
    }

    /**
     * DBInterface uses this DAO for the function-list reads and writes.
     */
    public FunctionListDao getFunctionListDao() {
        return functionListDao;
    }

    public CloudSessionDao getCloudSessionDao() {
        return cloudSessionDao;
    }

    public CloudFacadesDao getCloudFacadesDao() {
        return cloudFacadesDao;
    }
}
