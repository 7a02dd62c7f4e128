/*
 * Static helpers for the "doctor_server" facade that AuthSessionManager holds. setServer stores a
 * new company and makes sure the facade exists, using ApiConfig's URL and the company code as app
 * key. It then has AccountAuthManager reload its company and facades. The getters read that facade
 * and its active session.
 */
package com.welritor.health.application.auth;

import com.welritor.health.application.account.AccountAuthManager;
import com.welritor.health.application.db.entity.AuthFacadeEntity;
import com.welritor.health.application.db.entity.AuthSessionEntity;
import com.welritor.health.application.db.entity.CompanyEntity;
import com.welritor.health.pharmacy.client.config.ApiConfig;

import java.util.HashMap;

public class DoctorServerConfig {

    private static void ensureDefaultServer() {
        if (!AuthSessionManager.getInstance().hasFacade("doctor_server")) {
            CompanyEntity config = getServerConfig();
            AuthSessionManager.getInstance().saveFacade("doctor_server", ApiConfig.getServerUrl(), config == null ? null : config.getCompanyCode());
        }
    }

    public static void setServer(String code, String name, HashMap<String, String> properties) {
        AuthSessionManager.getInstance().saveServerConfig(code, name, properties);
        // Runs after saveServerConfig, which has already rebuilt the facade cache for the new
        // code, so the existence check sees the new company's facades.
        ensureDefaultServer();
        AccountAuthManager.getInstance().loadCompany();
        AccountAuthManager.getInstance().loadFacades();
    }

    public static CompanyEntity getServerConfig() {
        return AuthSessionManager.getInstance().getServerConfig();
    }

    public static AuthFacadeEntity getServerFacade() {
        return AuthSessionManager.getInstance().getFacade("doctor_server");
    }

    public static AuthSessionEntity getServerSession() {
        AuthFacadeEntity facadeEntity = getServerFacade();
        if (facadeEntity != null) {
            return AuthSessionManager.getInstance().findActiveSession(facadeEntity);
        }
        return null;
    }

    public static String getServerUrl() {
        AuthFacadeEntity serverFacade = getServerFacade();
        // If the facade is missing it gets created, but this call still returns ApiConfig's URL
        // because the local variable stays null. Later calls return the URL stored in the facade's
        // user-code field.
        if (serverFacade == null) {
            ensureDefaultServer();
        }
        return serverFacade == null ? ApiConfig.getServerUrl() : serverFacade.getUserCode();
    }
}
