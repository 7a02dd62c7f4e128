/*
 * Ties a session key to a token and the current LoginInfo. The LoginInfo is kept as an object in
 * memory and converted to and from bytes by SerializedData through getUserInfo and setUserInfo.
 */
package com.welritor.erp.library.db.entity;

import com.welritor.android.io.SerializedData;

import java.util.HashMap;

public class SessionEntity {

    private String key;/*与会话建立关联的字段，如手机号，用户名等*/
    private String token;/*水牌，验证用*/
    private LoginInfo userInfo;
    private long updated;

    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }

    public byte[] getUserInfo() {
        return SerializedData.getInstance().toBytes(userInfo, LoginInfo.class);
    }

    public long getUpdated() {
        return updated;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserInfo(byte[] userInfo) {
        this.userInfo = SerializedData.getInstance().toEntity(userInfo,LoginInfo.class);
    }

    public void updateLoginInfo(HashMap<String, Object> loginResult) {
        userInfo = new LoginInfo(loginResult);
        // The token becomes the user GUID from the login result, or null when that result is null
        // or empty.
        setToken(userInfo.UserGuid);
    }
    public LoginInfo getLoginInfo() {
        return userInfo;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }
}
