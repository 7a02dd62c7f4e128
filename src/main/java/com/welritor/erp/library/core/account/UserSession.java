/*
 * Base for a session kept in a private SharedPreferences file named after its session type. The
 * constructor fills the subclass cache by calling load. clear and the subclass put methods end in
 * onSessionChanged, which reloads before notifying the optional delegate.
 */
package com.welritor.erp.library.core.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.welritor.android.ApplicationLoader;

/**
 * 用户会话
 */
public abstract class UserSession {

    protected static final Object sync = new Object();

    private final String sessionType, configName;

    protected UserSession(String sessionType) {
        this.sessionType = sessionType;
        // configName must be set before load, because load reads the preferences file by this
        // name.
        this.configName = getUserSessionConfigName();
        this.load();
    }

    protected final void onSessionChanged(UserSessionChangedDelegate delegate) {
        this.load();
        if (delegate != null) {
            delegate.onChanged();
        }
    }

    public final void clear() {
        clear(null);
    }

    public final void clear(UserSessionChangedDelegate delegate) {
        SharedPreferences sp = getUserSessionConfig();
        if (sp != null) {
            // commit writes synchronously, so the reload in onSessionChanged sees the emptied
            // file.
            sp.edit().clear().commit();
        }

        onSessionChanged(delegate);
    }

    protected SharedPreferences getUserSessionConfig() {
        return ApplicationLoader.applicationContext.getSharedPreferences(configName, Context.MODE_PRIVATE);
    }

    protected final String getUserSessionConfigName() {
        // For example, the type "COMPANY" gives the file name "user_session_COMPANY".
        return String.format("user_session_%s", sessionType);
    }

    protected abstract void load();


    public interface UserSessionChangedDelegate {

        void onChanged();
    }
}
