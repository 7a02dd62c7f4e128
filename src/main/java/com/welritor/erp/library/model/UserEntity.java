/*
 * Builds a user record from a profile map plus the user id taken from the app_server facade's
 * token.
 */
package com.welritor.erp.library.model;

import com.welritor.erp.library.http.FacadeManager;

import java.util.Map;

public class UserEntity {
    public final String userId;
    public final String avatarUrl;
    public final String nick;

    public UserEntity(Map<String, String> info) {
        userId = FacadeManager.getInstance().getFacadesEntity("app_server").handleToken().first;
        // A null or empty map leaves avatar and nickname null; the user id is read either way.
        if (info != null && info.size() > 0) {
            avatarUrl = info.get("AVATARURL");
            nick = info.get("USERNICK");
        } else {
            avatarUrl = null;
            nick = null;
        }
    }
}
