/*
 * Binds the doctor server endpoint to AccountAuthManager under one fixed facade key. The current
 * company, facade and active session are all read through the manager. The facade is created
 * lazily, with the server URL and the current company code, when updateCompany or URL finds none.
 */
package com.welritor.health.application.account;

import com.welritor.health.application.db.entity.AuthFacadeEntity;
import com.welritor.health.application.db.entity.AuthSessionEntity;
import com.welritor.health.application.db.entity.CompanyEntity;
import com.welritor.health.pharmacy.client.config.ApiConfig;

import java.util.HashMap;

public class AccountAuthForDoctor365 {
    public static final String KEY = "doctor_server";
    /**
     * Read from ApiConfig once, when this class is initialised.
     */
    public static final String HOST_DOCTOR = ApiConfig.getServerUrl();


    private static void init() {
        if (AccountAuthManager.getInstance().hasFacade(KEY)) {
            return;
        }
        CompanyEntity companyEntity = findCompany();
        AccountAuthManager.getInstance().initFacade(KEY, HOST_DOCTOR, companyEntity == null ? null : companyEntity.getCompanyCode());
    }

    /**
     * The manager reloads the facades for the new company first, so init sees whether that company
     * already has this key.
     */
    public static void updateCompany(String companyCode, String companyName, HashMap<String, String> kv) {
        AccountAuthManager.getInstance().updateCompany(companyCode, companyName, kv);
        //更新公司后，若接口facade不存在则重新初始化
        init();
    }

    public static CompanyEntity findCompany() {
        return AccountAuthManager.getInstance().getCurrCompany();
    }

    public static AuthFacadeEntity findFacade() {
        return AccountAuthManager.getInstance().findFacade(KEY);
    }

    public static AuthSessionEntity findSession() {
        AuthFacadeEntity facadeEntity = findFacade();
        if (facadeEntity != null) {
            return AccountAuthManager.getInstance().findCurrSession(facadeEntity);
        }
        return null;
    }

    /**
     * When no facade exists, init stores one, but this call still returns HOST_DOCTOR. Later calls
     * return the stored URL.
     */
    public static String URL() {
        AuthFacadeEntity facadeEntity = findFacade();
        if (facadeEntity == null) {
            init();
        }
        return facadeEntity == null ? HOST_DOCTOR : facadeEntity.getUrl();
    }
}
