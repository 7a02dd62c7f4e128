/*
 * Mutable bean for one drug search result. It holds the drug's identifying strings (GUID,
 * GOODSCODE, GOODSNAME, GOODSSPEC, MANUFACT), dosage strings (DAYS, TIMES, COUNTS, UNITIDS, USAGE)
 * and a selection flag. Unlike most items in this package, it does not extend GridSpanConfig, so
 * it carries no span count. Getters and setters only store and return values, with no conversion
 * or checks.
 */
package com.welritor.health.pharmacy.client.ui.multitype.model;

public class DrugSearchItem  {
    private String GUID;

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String value) {
        this.GUID = value;
    }

    private String GOODSCODE;

    public String getGOODSCODE() {
        return GOODSCODE;
    }

    public void setGOODSCODE(String value) {
        this.GOODSCODE = value;
    }

    private String GOODSNAME;

    public String getGOODSNAME() {
        return GOODSNAME;
    }

    public void setGOODSNAME(String value) {
        this.GOODSNAME = value;
    }

    private String GOODSSPEC;

    public String getGOODSSPEC() {
        return GOODSSPEC;
    }

    public void setGOODSSPEC(String value) {
        this.GOODSSPEC = value;
    }

    private String MANUFACT;

    public String getMANUFACT() {
        return MANUFACT;
    }

    public void setMANUFACT(String value) {
        this.MANUFACT = value;
    }
    /**
     * The dosage fields stay raw strings, and nothing here parses or validates them.
     */
    private String DAYS;
    private String TIMES;
    private String COUNTS;
    private String UNITIDS;
    private String USAGE;


    public String getDAYS() {
        return DAYS;
    }

    public void setDAYS(String value) {
        this.DAYS = value;
    }

    public String getTIMES() {
        return TIMES;
    }

    public void setTIMES(String value) {
        this.TIMES = value;
    }

    public String getCOUNTS() {
        return COUNTS;
    }

    public void setCOUNTS(String value) {
        this.COUNTS = value;
    }

    public String getUNITIDS() {
        return UNITIDS;
    }

    public void setUNITIDS(String value) {
        this.UNITIDS = value;
    }

    public String getUSAGE() {
        return USAGE;
    }

    public void setUSAGE(String value) {
        this.USAGE = value;
    }

    /**
     * The selection flag, false until setCheck(true) is called.
     */
    private boolean isCheck;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        this.isCheck = check;
    }
}
