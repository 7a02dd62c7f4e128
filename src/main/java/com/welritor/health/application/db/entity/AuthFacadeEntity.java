package com.welritor.health.application.db.entity;

import org.greenrobot.greendao.DaoException;

import java.util.List;

/**
 * A server ("facade") the app signs in to: its key (e.g. "doctor_server"), URL and company. The
 * sessions signed in to it hang off the key. AuthSessionManager reaches the same columns under
 * other names (sessionId = key, userCode = url, appKey = companyCode, sessions = kvValues).
 */
public class AuthFacadeEntity {
    private String guid;
    private String companyCode;
    private String key;
    private String url;

    private List<AuthSessionEntity> kvValues;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public AuthFacadeEntity() {
    }

    public AuthFacadeEntity(String guid, String companyCode, String key, String url) {
        this.guid = guid;
        this.companyCode = companyCode;
        this.key = key;
        this.url = url;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setAppKey(String appKey) {
        this.companyCode = appKey;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSessionId() {
        return key;
    }

    public void setSessionId(String sessionId) {
        this.key = sessionId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserCode() {
        return url;
    }

    public void setUserCode(String userCode) {
        this.url = userCode;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<AuthSessionEntity> getKvValues() {
        if (kvValues == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AuthSessionEntityDao targetDao = daoSession.getAuthSessionEntityDao();
            List<AuthSessionEntity> kvValuesNew = targetDao._queryAuthFacadeEntity_KvValues(key);
            synchronized (this) {
                if (kvValues == null) {
                    kvValues = kvValuesNew;
                }
            }
        }
        return kvValues;
    }

    public List<AuthSessionEntity> getSessions() {
        return getKvValues();
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetKvValues() {
        kvValues = null;
    }

    public void resetSessions() {
        resetKvValues();
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
