/*
 * Plain holder for one key/value pair tied to a company code. It has a no-argument constructor and
 * setters so the DAO can fill an existing instance, and a full constructor so it can build one
 * from a row.
 */
package com.welritor.health.application.db.entity;

/**
 * One property (key/value) of a company.
 */
public class CompanyKVEntity {
    /**
     * Null until the row is inserted. The DAO then writes back the row id that SQLite assigned.
     */
    private Long id;
    private String companyCode;
    private String key;
    private String value;

    public CompanyKVEntity() {
    }

    public CompanyKVEntity(Long id, String companyCode, String key, String value) {
        this.id = id;
        this.companyCode = companyCode;
        this.key = key;
        this.value = value;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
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
