/*
 * Supplies the auth server URL under the facade key app_server. getUrl returns the resolved
 * default host in dev mode or when no facade is stored, and in the second case it also stores that
 * host in FacadeManager; otherwise it returns the stored facade's URL.
 */
package com.welritor.erp.library.config;

import com.welritor.erp.library.db.entity.FacadesEntity;
import com.welritor.erp.library.http.FacadeManager;

public class AuthFacadeConfig {

    public static final String KEY = "app_server";

    public static final String AUTH_HOST = "http://auth.example";

    public static final String HOST = AUTH_HOST + "/api/";

    /**
     * Static and not persisted, so dev mode resets when the process restarts.
     */
    private static boolean devMode = false;

    public static final String DRUGURL = "http://drug.example:8021/";

    public static final String WEEX_HOST = "http://weex.example/";

    public static void enableDev(boolean enable) {
        devMode = enable;
    }

    public static String getUrl() {
        if (devMode) {
            return ERPServerConfig.resolve(HOST);
        }

        FacadesEntity facadesEntity = FacadeManager.getInstance().getFacadesEntity(KEY);
        if (facadesEntity == null) {
            initAuthFacade();
        }

        return facadesEntity == null ? ERPServerConfig.resolve(HOST) : facadesEntity.getUrl();
    }

    public static void initAuthFacade() {
        FacadeManager.getInstance().putFacadeUrl(KEY, ERPServerConfig.resolve(HOST));
    }
}
