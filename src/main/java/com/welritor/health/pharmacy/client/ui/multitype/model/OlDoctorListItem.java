/*
 * Mutable bean for one doctor list entry. It holds a GUID, PHONE, NAME, JOBTITLE and WORKPLACE as
 * strings and COUNT as an int. Accessors only store and return values, and the class carries no
 * grid span settings.
 */
package com.welritor.health.pharmacy.client.ui.multitype.model;

public class OlDoctorListItem {
    private String GUID;

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String value) {
        this.GUID = value;
    }

    private String PHONE;

    public String getPHONE() {
        return PHONE;
    }

    public void setPHONE(String value) {
        this.PHONE = value;
    }

    private String NAME;

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String value) {
        this.NAME = value;
    }

    private String JOBTITLE;

    public String getJOBTITLE() {
        return JOBTITLE;
    }

    public void setJOBTITLE(String value) {
        this.JOBTITLE = value;
    }

    private String WORKPLACE;

    public String getWORKPLACE() {
        return WORKPLACE;
    }

    public void setWORKPLACE(String value) {
        this.WORKPLACE = value;
    }

    /**
     * The only numeric field. It stays 0 until setCOUNT is called.
     */
    private int COUNT;

    public int getCOUNT() {
        return COUNT;
    }

    public void setCOUNT(int value) {
        this.COUNT = value;
    }
}
