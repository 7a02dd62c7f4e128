/*
 * Holds the logged-in user as a process-wide UserModule, mirrored in the USER_DATA preferences
 * file. updateFromNode builds the user from a server JSON node, caches it and rewrites the file.
 * getUser returns the cache, or reloads it from the file with empty defaults. clearUser wipes both
 * the file and the cache.
 */
package com.welritor.health.pharmacy.client.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.ApplicationLoader;
import com.welritor.health.pharmacy.client.module.UserModule;

public class UserSession2 {
    /**
     * This is a double-checked-locking singleton; volatile makes the published instance visible
     * across threads.
     */
    private static volatile UserSession2 instance;
    /**
     * This is a static cache; null forces getUser to reload from preferences.
     */
    private static volatile UserModule user;

    public static UserSession2 getInstance() {
        UserSession2 localInstance = instance;
        if (localInstance == null) {
            synchronized (UserSession2.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new UserSession2();
                }
            }
        }
        return localInstance;
    }

    /**
     * Every listed key must be present, or get returns null and asText throws. time is read with
     * asInt, so a non-numeric value becomes 0.
     */
    public void updateFromNode(JsonNode userNode) {
        UserModule user = new UserModule();
        user.setChildId(userNode.get("childId").asText());
        user.setIsLogin(userNode.get("isLogin").asText());
        user.setImId(userNode.get("imId").asText());
        user.setImToken(userNode.get("imToken").asText());
        user.setSHOPNAME(userNode.get("SHOPNAME").asText());
        user.setSign(userNode.get("sign").asText());
        user.setTime(userNode.get("time").asInt());
        user.setToken(userNode.get("token").asText());

        // The cache is set before the write, so getUser returns the new user even while the disk
        // write is pending.
        UserSession2.user = user;
        saveToPreferences(user);
    }

    public UserModule getUser() {
        // When nothing was saved, the user comes back with empty strings and time -1 rather than
        // null, so callers test fields, not the object.
        if (user == null) {
            user = new UserModule();
            SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
            user.setChildId(preferences.getString("USER_CHILDID", ""));
            user.setIsLogin(preferences.getString("USER_ISLOGIN", ""));
            user.setImId(preferences.getString("USER_IMID", ""));
            user.setImToken(preferences.getString("USER_IMTOKEN", ""));
            user.setSHOPNAME(preferences.getString("USER_SHOPNAME", ""));
            user.setSign(preferences.getString("USER_SIGN", ""));
            user.setTime(preferences.getInt("USER_TIME", -1));
            user.setToken(preferences.getString("USER_TOKEN", ""));
        }

        return user;
    }

    private void saveToPreferences(UserModule module) {
        SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // clear drops every key in USER_DATA before the eight are rewritten.
        editor.clear();
        editor.putString("USER_CHILDID", module.getChildId());
        editor.putString("USER_IMID", module.getImId());
        editor.putString("USER_IMTOKEN", module.getImToken());
        editor.putString("USER_ISLOGIN", module.getIsLogin());
        editor.putString("USER_SHOPNAME", module.getSHOPNAME());
        editor.putString("USER_SIGN", module.getSign());
        editor.putInt("USER_TIME", module.getTime());
        editor.putString("USER_TOKEN", module.getToken());
        editor.apply();
        editor.commit();
    }

    public void clearUser() {
        SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
        editor.commit();
        // The cache is dropped after the file, so the next getUser reads the emptied file and
        // returns a user with default values.
        user = null;
    }
}
