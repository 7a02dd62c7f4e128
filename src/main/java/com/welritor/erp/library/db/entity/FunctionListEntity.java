package com.welritor.erp.library.db.entity;

/**
 * An ERP function menu entry (table FunctionList): GUID, code, name, the parent menu's GUID
 * (empty for a group) and when it was stored.
 */
public class FunctionListEntity {
    private String guid;
    private String code;
    private String name;
    private String parentGuid;
    private long updated;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentGuid() {
        return parentGuid;
    }

    public void setParentGuid(String parentGuid) {
        this.parentGuid = parentGuid;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }
}
