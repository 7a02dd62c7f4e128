/*
 * Holds one system setting: id, group, key, value, description, update stamp and state. It
 * implements the app's setting-entity interface through getKey. It can be filled from a JSON
 * object with upper-case field names, from explicit values, or by copying another entity's fields
 * except the id.
 */
package com.welritor.health.application.db.entity;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.core.AppSettingBase;

public class SystemProfileEntity implements AppSettingBase.SettingEntity {
    private String guid;
    private String group;
    private String key;
    private String value;
    private String desc;
    private long updated;
    private String state;

    public SystemProfileEntity() {

    }

    /**
     * Each field is read with get, which returns null for an absent field and makes the call
     * throw. A JSON null gives the text "null", and asLong gives 0 for a value it cannot read as a
     * number.
     */
    public SystemProfileEntity(JsonNode node) {
        guid = node.get("GUID").asText();
        group = node.get("GROUP").asText();
        key = node.get("KEY").asText();
        value = node.get("VALUE").asText();
        desc = node.get("DESC").asText();
        updated = node.get("UPDATED").asLong();
        state = node.get("STATE").asText();
    }

    /**
     * Sets every field directly, including guid.
     */
    public SystemProfileEntity(String guid, String group, String key, String value, String desc, long updated,
            String state) {
        this.guid = guid;
        this.group = group;
        this.key = key;
        this.value = value;
        this.desc = desc;
        this.updated = updated;
        this.state = state;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    @Override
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    /**
     * Copies every field except guid, so the row keeps its identity while taking the new contents.
     * A null argument leaves this entity unchanged.
     */
    public void setDataNoId(SystemProfileEntity newData) {
        if (newData != null) {
            this.state = newData.getState();
            this.group = newData.getGroup();
            this.key = newData.getKey();
            this.value = newData.getValue();
            this.desc = newData.getDesc();
            this.updated = newData.getUpdated();
        }
    }
}
