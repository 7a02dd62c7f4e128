/*
 * Keeps the company user's session (company code, user code, and instant-messaging app key and
 * type) in the preferences file user_session_COMPANY, behind one lazily created singleton. Each
 * put method commits to preferences and then calls onSessionChanged, which reloads the cached
 * fields through load and runs the delegate. putCompanyCode clears the whole file first, so the
 * user code and app code must be put after it.
 */
package com.welritor.erp.library.core.account;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welritor.android.db.DBConn;

import java.util.Map;

public class CompanyUserSession extends UserSession {
    private static volatile CompanyUserSession instance;

    public static CompanyUserSession getInstance() {
        CompanyUserSession localInstance = instance;
        if (localInstance == null) {
            synchronized (CompanyUserSession.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new CompanyUserSession("COMPANY");
                }
            }
        }
        return localInstance;
    }

    private String companyCode;
    private String userCode;
    //即时通讯APP KEY
    private int appCode;
    //即时通讯APP TYPE
    private String appType;

    /**
     * The superclass constructor calls load, which sets the fields above; they have no
     * initializers, so those values are kept after it returns.
     */
    protected CompanyUserSession(String sessionType) {
        super(sessionType);
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void putCompanyCode(String companyCode, UserSessionChangedDelegate delegate) {
        this.clear();

        // The version key is written with the company code, so after a company switch the file
        // holds only these two keys until the user code is put.
        getUserSessionConfig().edit().putInt("version", 1).putString("company_code", companyCode).commit();
        onSessionChanged(delegate);
    }

    public String getUserCode() {
        return userCode;
    }

    public void putUserCode(String userCode, UserSessionChangedDelegate delegate) {
        getUserSessionConfig().edit().putString("user_code", userCode).commit();
        onSessionChanged(delegate);
    }

    public int getAppCode() {
        return appCode;
    }

    public String getAppType() {
        return appType;
    }

    public void putAppCode(int appCode, String appType, UserSessionChangedDelegate delegate) {
        getUserSessionConfig().edit().putInt("im_app_key", appCode).putString("im_app_type", appType).commit();
        onSessionChanged(delegate);
    }

    public void removeAppCode() {
        getUserSessionConfig().edit().remove("im_app_key").remove("im_app_type").commit();
        // The cached fields are reset by hand because this path does not call onSessionChanged, so
        // load does not run.
        this.appCode = 0;
        this.appType = null;
    }

    @Override
    protected void load() {
        SharedPreferences config = getUserSessionConfig();
        if (config != null) {
            // Missing keys load as empty strings and 0, not null; only a null config leaves the
            // strings null.
            this.companyCode = config.getString("company_code", "");
            this.userCode = config.getString("user_code", "");
            this.appCode = config.getInt("im_app_key", 0);
            this.appType = config.getString("im_app_type", "");
        } else {
            this.companyCode = null;
            this.userCode = null;
            this.appCode = 0;
            this.appType = null;
        }
    }

    public final String createDBIndex() {
        // With no company code the index is the empty string; otherwise it is built from both
        // codes, so a new user code gives a new index.
        return TextUtils.isEmpty(companyCode) ? "" : DBConn.createGuid(companyCode, userCode);
    }

    public boolean isAvailable() {
        SharedPreferences config = getUserSessionConfig();
        if (config == null) {
            return false;
        }
        // Both keys must be present and non-empty; right after putCompanyCode the user code is
        // missing, so this returns false.
        if (config.contains("company_code") && config.contains("user_code")) {
            return !TextUtils.isEmpty(config.getString("company_code", "")) && !TextUtils.isEmpty(config.getString("user_code", ""));
        } else {
            return false;
        }
    }

    public boolean isEmpty() {
        SharedPreferences config = getUserSessionConfig();
        if (config == null) {
            return true;
        }
        Map<String, ?> map = config.getAll();
        // Any stored key, even only version, makes the session count as non-empty.
        return map == null || map.size() <= 0;
    }
}
