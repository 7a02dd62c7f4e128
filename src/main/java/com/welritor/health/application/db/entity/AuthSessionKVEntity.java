/*
 * Plain holder for one AUTH_SESSION_KVENTITY row; AuthSessionKVEntityDao reads and writes it
 * through the getters and setters named after each field.
 */
package com.welritor.health.application.db.entity;

/**
 * One property (key/value) of a session, linked by the session's guid.
 */
public class AuthSessionKVEntity {
    /**
     * Stays null until the entity is inserted; the DAO then sets it to the row id that SQLite
     * assigned.
     */
    private Long id;
    private String sessionGuid;
    private String key;
    private String value;

    public AuthSessionKVEntity() {
    }

    public AuthSessionKVEntity(Long id, String sessionGuid, String key, String value) {
        this.id = id;
        this.sessionGuid = sessionGuid;
        this.key = key;
        this.value = value;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSessionGuid() {
        return sessionGuid;
    }

    public void setSessionGuid(String sessionGuid) {
        this.sessionGuid = sessionGuid;
    }

    /**
     * Writes sessionGuid; there is no getSessionId, so the value is read back with getSessionGuid.
     */
    public void setSessionId(String sessionId) {
        this.sessionGuid = sessionId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
