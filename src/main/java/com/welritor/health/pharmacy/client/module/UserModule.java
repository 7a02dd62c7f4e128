/*
 * Holds the clerk's login answer as plain fields with getters and setters. SessionManager reads
 * token and childId from UserSession2's user as the request token and the user GUID.
 */
package com.welritor.health.pharmacy.client.module;

/**
 * The clerk's login answer as UserSession2 keeps it.
 */
public class UserModule {
    /**
     * Returned by SessionManager.getUserGuid as the clerk's identifier.
     */
    private String childId;
    private String isLogin;
    private String imId;
    private String imToken;
    private String SHOPNAME;
    private String sign;
    private int time;
    /**
     * Sent with requests through SessionManager.getToken, for example by TreatmentSelectActivity.
     */
    private String token;

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public String getSHOPNAME() {
        return SHOPNAME;
    }

    public void setSHOPNAME(String SHOPNAME) {
        this.SHOPNAME = SHOPNAME;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
