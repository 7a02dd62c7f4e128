package com.welritor.health.pharmacy.client.session;

import com.tencent.imsdk.TIMCallBack;
import com.welritor.android.AndroidUtilities;
import com.welritor.health.pharmacy.client.account.AppFacadeToken_V3;
import com.welritor.health.pharmacy.client.im.AudioSession;
import com.welritor.health.pharmacy.client.im.IMManager;
import com.welritor.health.pharmacy.client.util.ActivityTracker;
import com.welritor.health.pharmacy.client.util.UserSession2;

/**
 * The logged-in clerk's tokens, logout and exit. The request token is the one the server gave at
 * login; the app token is AppFacadeToken_V3's.
 */
public class SessionManager {
    private static volatile SessionManager instance;

    public static SessionManager getInstance() {
        SessionManager localInstance = instance;
        if (localInstance == null) {
            synchronized (SessionManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new SessionManager();
                }
            }
        }
        return localInstance;
    }

    /**
     * "" before login.
     */
    public String getToken() {
        return UserSession2.getInstance().getUser().getToken();
    }

    public String getAppToken() {
        return AppFacadeToken_V3.getInstance().value();
    }

    public String getUserGuid() {
        return UserSession2.getInstance().getUser().getChildId();
    }

    /**
     * Drops the cached app token, so the next one is built from the session stored after this.
     */
    public void clearSession() {
        AppFacadeToken_V3.getInstance().expired();
    }

    /**
     * Clears the user and audio sessions, logs out of IM, then expires the token and opens login.
     */
    public void logout() {
        UserSession2.getInstance().clearUser();
        AudioSession.getInstance().clearSession();
        IMManager.getInstance().loggedIn = false;
        IMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                AndroidUtilities.runOnUIThread(() -> AppFacadeToken_V3.getInstance().postLogout());
            }

            @Override
            public void onSuccess() {
                AndroidUtilities.runOnUIThread(() -> AppFacadeToken_V3.getInstance().postLogout());
            }
        });
    }

    public void relogin() {
        logout();
    }

    public void exitApp() {
        ActivityTracker.getInstance().finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
