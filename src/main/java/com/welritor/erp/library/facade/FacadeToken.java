/*
 * Lazily created singleton that looks up the current session token for a named facade through
 * FacadeManager.
 */
package com.welritor.erp.library.facade;

import android.text.TextUtils;

import com.welritor.erp.library.http.FacadeManager;

public class FacadeToken {
    private static volatile FacadeToken Instance = null;

    public static FacadeToken getInstance() {
        // Double-checked locking: the volatile field is read outside the lock and again inside it,
        // so concurrent first callers still create only one instance.
        FacadeToken localInstance = Instance;
        if (localInstance == null) {
            synchronized (FacadeToken.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new FacadeToken();
                }
            }
        }
        return localInstance;
    }

    FacadeToken() {

    }

    public String getAuthToken(String facadeName) {
        String token = null;
        // A null or empty facade name returns null without any lookup.
        if (!TextUtils.isEmpty(facadeName)) {
            token = FacadeManager.getInstance().getSessionToken(facadeName);
        }
        return token;
    }

}
