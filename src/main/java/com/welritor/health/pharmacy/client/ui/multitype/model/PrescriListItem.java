/*
 * A plain data holder for one prescription list entry: eleven String fields, each exposed through
 * a getter and setter pair that passes the value straight through. Nothing is computed, checked or
 * defaulted here, so unset fields read back as null and a setter accepts null, empty or duplicate
 * values as given.
 */
package com.welritor.health.pharmacy.client.ui.multitype.model;

public class PrescriListItem {

    private String ID;
    private String SHOPNAME;
    private String SHOPCODE;
    private String MEMBERID;
    /**
     * CREATEDATE is kept as raw text; no date parsing or formatting happens in this class, so
     * sorting or displaying by date is left to whoever reads it.
     */
    private String CREATEDATE;
    /**
     * STATE is likewise a free string rather than an enum, so comparing it against known states is
     * the caller's job and an unexpected value passes through unchanged.
     */
    private String STATE;
    private String RECEIVER;
    private String CODE;
    /**
     * CONTACTPHONE, like PHONE-style fields elsewhere, is held as text, which keeps leading zeros
     * and symbols intact.
     */
    private String CONTACTPHONE;
    private String DOCTORNAME;
    private String WORKPLACE;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getSHOPNAME() {
        return SHOPNAME;
    }

    public void setSHOPNAME(String SHOPNAME) {
        this.SHOPNAME = SHOPNAME;
    }

    public String getSHOPCODE() {
        return SHOPCODE;
    }

    public void setSHOPCODE(String SHOPCODE) {
        this.SHOPCODE = SHOPCODE;
    }

    public String getMEMBERID() {
        return MEMBERID;
    }

    public void setMEMBERID(String MEMBERID) {
        this.MEMBERID = MEMBERID;
    }

    public String getCREATEDATE() {
        return CREATEDATE;
    }

    public void setCREATEDATE(String CREATEDATE) {
        this.CREATEDATE = CREATEDATE;
    }

    public String getSTATE() {
        return STATE;
    }

    public void setSTATE(String STATE) {
        this.STATE = STATE;
    }

    public String getRECEIVER() {
        return RECEIVER;
    }

    public void setRECEIVER(String RECEIVER) {
        this.RECEIVER = RECEIVER;
    }

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getCONTACTPHONE() {
        return CONTACTPHONE;
    }

    public void setCONTACTPHONE(String CONTACTPHONE) {
        this.CONTACTPHONE = CONTACTPHONE;
    }

    public String getDOCTORNAME() {
        return DOCTORNAME;
    }

    public void setDOCTORNAME(String DOCTORNAME) {
        this.DOCTORNAME = DOCTORNAME;
    }

    public String getWORKPLACE() {
        return WORKPLACE;
    }

    public void setWORKPLACE(String WORKPLACE) {
        this.WORKPLACE = WORKPLACE;
    }
}
