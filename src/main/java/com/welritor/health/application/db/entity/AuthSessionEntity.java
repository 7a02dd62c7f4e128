/*
 * Holds one row of AUTH_SESSION_ENTITY as plain fields, with no database session of its own. The
 * DAO reads and writes every column through the first-named getter and setter of each field. The
 * second-name accessors work on the same fields, so a value set through either name is the one
 * that gets saved.
 */
package com.welritor.health.application.db.entity;

/**
 * A user's sign-in to a facade: the user code (phone), the credentials encrypted with the device
 * seed (token, tokenParent), the state (1 = current session) and the login's childId and sign.
 * AuthSessionManager reaches the same columns under other names: sessionId = guid,
 * deviceCode = userCode, appCode = token, ipAddress = tokenParent, expireTime = updated,
 * clientType = state, userAgent = sign.
 */
public class AuthSessionEntity {
    private String guid;
    /**
     * Matched against AuthFacadeEntity.key by the query behind AuthFacadeEntity.getKvValues, so a
     * session appears under a facade only when this equals that facade's key.
     */
    private String facadeKey;
    private String userCode;
    private String token;
    private String tokenParent;
    /**
     * Boxed so an unset value is stored as NULL rather than 0; the DAO writes it with bindLong.
     */
    private Long updated;
    /**
     * Boxed for the same reason; stored in the INTEGER STATE column and read back with getInt.
     */
    private Integer state;
    private String childId;
    private String sign;

    public AuthSessionEntity() {
    }

    /**
     * Argument order matches the column order in which the DAO's readEntity passes values from the
     * cursor.
     */
    public AuthSessionEntity(String guid, String facadeKey, String userCode, String token, String tokenParent, Long updated, Integer state, String childId, String sign) {
        this.guid = guid;
        this.facadeKey = facadeKey;
        this.userCode = userCode;
        this.token = token;
        this.tokenParent = tokenParent;
        this.updated = updated;
        this.state = state;
        this.childId = childId;
        this.sign = sign;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getSessionId() {
        return guid;
    }

    public void setSessionId(String sessionId) {
        this.guid = sessionId;
    }

    public String getFacadeKey() {
        return facadeKey;
    }

    public void setFacadeKey(String facadeKey) {
        this.facadeKey = facadeKey;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getDeviceCode() {
        return userCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.userCode = deviceCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppCode() {
        return token;
    }

    public void setAppCode(String appCode) {
        this.token = appCode;
    }

    public String getTokenParent() {
        return tokenParent;
    }

    public void setTokenParent(String tokenParent) {
        this.tokenParent = tokenParent;
    }

    /**
     * Writes tokenParent; there is no getter under this name, so the value is read back with
     * getTokenParent.
     */
    public void setIpAddress(String ipAddress) {
        this.tokenParent = ipAddress;
    }

    public Long getUpdated() {
        return updated;
    }

    public void setUpdated(Long updated) {
        this.updated = updated;
    }

    /**
     * Writes updated, which is read back through getUpdated.
     */
    public void setExpireTime(Long expireTime) {
        this.updated = expireTime;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getClientType() {
        return state;
    }

    public void setClientType(Integer clientType) {
        this.state = clientType;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Writes sign, which is read back through getSign.
     */
    public void setUserAgent(String userAgent) {
        this.sign = userAgent;
    }
}
