package com.welritor.erp.library.db.entity;

/**
 * An ERP-API access token (table CLOUD_SESSION), keyed by the facade's GUID. Expiry is the
 * token's lifetime in seconds as the token reply gives it, counted from the time it was issued
 * (createTime). The token is refreshed once half that lifetime has passed since the last update.
 */
public class CloudSessionEntity {
    private String guid;
    private String token;
    private String expiry;
    private long createTime;
    private long updateTime;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * The lifetime in milliseconds; 0 when the expiry is missing or not a number.
     */
    private long lifetimeMillis() {
        try {
            return (long) (Double.parseDouble(expiry.trim()) * 1000);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A session is valid while it has a token and its lifetime has not run out.
     */
    public boolean isValid() {
        return token != null && token.length() > 0 && System.currentTimeMillis() < createTime + lifetimeMillis();
    }

    public boolean needUpdateToken() {
        return System.currentTimeMillis() >= updateTime + lifetimeMillis() / 2;
    }
}
