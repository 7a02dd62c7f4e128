package com.welritor.health.application.db.entity;

import org.greenrobot.greendao.DaoException;

import java.util.Date;
import java.util.List;

/**
 * The company (organisation) the app is signed in to; its code is the key.
 */
public class CompanyEntity {
    private String companyCode;
    private String companyName;
    private Date createDate;
    private Date updateDate;

    private List<CompanyKVEntity> kvValues;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public CompanyEntity() {
    }

    public CompanyEntity(String companyCode, String companyName, Date createDate, Date updateDate) {
        this.companyCode = companyCode;
        this.companyName = companyName;
        this.createDate = createDate;
        this.updateDate = updateDate;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    /**
     * The company code, under the name the login screens use.
     */
    public String getCompanyId() {
        return companyCode;
    }

    /**
     * The company code, under the name the doctor requests send as ORGID.
     */
    public String getServerFacade() {
        return companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<CompanyKVEntity> getKvValues() {
        if (kvValues == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CompanyKVEntityDao targetDao = daoSession.getCompanyKVEntityDao();
            List<CompanyKVEntity> kvValuesNew = targetDao._queryCompanyEntity_KvValues(companyCode);
            synchronized (this) {
                if (kvValues == null) {
                    kvValues = kvValuesNew;
                }
            }
        }
        return kvValues;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetKvValues() {
        kvValues = null;
    }

    /** resetKvValues, under the name AuthSessionManager uses. */
    public void resetKvEntities() {
        resetKvValues();
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
