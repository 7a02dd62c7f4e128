/*
 * Mutable bean for one order row shown in a grid. It holds order, shop and user identifiers, STATE
 * and CHATSTATE, PHARNAME, two timestamps, ORDERTYPE and ORDERIMGTYPE, and ROOMID. Every field is
 * a String that is stored and returned exactly as given, with no parsing, mapping or checks. Like
 * the other GridSpanConfig items, it reports its own width, and here that is always 6 spans.
 */
package com.welritor.health.pharmacy.client.ui.multitype.model;

import com.welritor.health.application.ui.grid.GridSpanConfig;

public class OutPrescribItem extends GridSpanConfig  {
    private String ORDERCODE;

    public String getORDERCODE() {
        return ORDERCODE;
    }

    public void setORDERCODE(String value) {
        this.ORDERCODE = value;
    }

    private String SHOPCODE;

    public String getSHOPCODE() {
        return SHOPCODE;
    }

    public void setSHOPCODE(String value) {
        this.SHOPCODE = value;
    }

    private String SHOPNAME;

    public String getSHOPNAME() {
        return SHOPNAME;
    }

    public void setSHOPNAME(String value) {
        this.SHOPNAME = value;
    }

    private String USERNAME;

    public String getUSERNAME() {
        return USERNAME;
    }

    public void setUSERNAME(String value) {
        this.USERNAME = value;
    }

    private String USERPHONE;

    public String getUSERPHONE() {
        return USERPHONE;
    }

    public void setUSERPHONE(String value) {
        this.USERPHONE = value;
    }

    /**
     * STATE is kept exactly as received. Nothing here maps it to a label or checks its value.
     */
    private String STATE;

    public String getSTATE() {
        return STATE;
    }

    public void setSTATE(String value) {
        this.STATE = value;
    }

    private String PHARNAME;

    public String getPHARNAME() {
        return PHARNAME;
    }

    public void setPHARNAME(String value) {
        this.PHARNAME = value;
    }

    /**
     * AUDITTIME and CREATEDATE are plain strings and are never parsed into dates here, so any
     * ordering or formatting happens elsewhere.
     */
    private String AUDITTIME;

    public String getAUDITTIME() {
        return AUDITTIME;
    }

    public void setAUDITTIME(String value) {
        this.AUDITTIME = value;
    }

    private String CREATEDATE;

    public String getCREATEDATE() {
        return CREATEDATE;
    }

    public void setCREATEDATE(String value) {
        this.CREATEDATE = value;
    }

    private String ORDERTYPE;

    public String getORDERTYPE() {
        return ORDERTYPE;
    }

    public void setORDERTYPE(String value) {
        this.ORDERTYPE = value;
    }

    private String ORDERIMGTYPE;

    public String getORDERIMGTYPE() {
        return ORDERIMGTYPE;
    }

    public void setORDERIMGTYPE(String value) {
        this.ORDERIMGTYPE = value;
    }

    /**
     * ROOMID and CHATSTATE are stored alongside the order without any link checked between them.
     */
    private String ROOMID;

    public String getROOMID() {
        return ROOMID;
    }

    public void setROOMID(String value) {
        this.ROOMID = value;
    }

    private String CHATSTATE;

    public String getCHATSTATE() {
        return CHATSTATE;
    }

    public void setCHATSTATE(String value) {
        this.CHATSTATE = value;
    }

    /**
     * Always 6 spans, the same count DashboardItem uses on non-tablet devices.
     */
    @Override
    public int getSpanCount() {
        return 6;
    }
}
