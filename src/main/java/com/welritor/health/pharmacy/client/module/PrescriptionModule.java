/*
 * Mirrors a prescription response as two lists: DATA holds header records with order, date,
 * diagnosis and patient text, and GOODS holds the prescribed items. Fields keep the exact
 * upper-case spelling of the server keys and are reached through plain getter and setter pairs.
 * Nothing in the class fills the lists itself, so both stay null until assigned.
 */
package com.welritor.health.pharmacy.client.module;

import java.util.List;

public class PrescriptionModule {

    /**
     * Unset lists are null rather than empty, so callers must check before iterating.
     */
    private List<DATABean> DATA;
    private List<GOODSBean> GOODS;

    public List<DATABean> getDATA() {
        return DATA;
    }

    public void setDATA(List<DATABean> DATA) {
        this.DATA = DATA;
    }

    public List<GOODSBean> getGOODS() {
        return GOODS;
    }

    public void setGOODS(List<GOODSBean> GOODS) {
        this.GOODS = GOODS;
    }

    /**
     * One header record. Every value, AGE and SEX included, is kept as a String, so any numeric or
     * date handling is left to callers.
     */
    public static class DATABean {
        private String ORDERNO;
        private String pdf;
        private String PHARMNAME;
        private String PHARMCREATEDATE;
        private String CREATEDATE;
        private String SUGGEST;
        private String DIAGNOSE;
        private String NAME;
        private String PHONE;
        private String SEX;
        private String AGE;

        public String getORDERNO() {
            return ORDERNO;
        }

        public void setORDERNO(String ORDERNO) {
            this.ORDERNO = ORDERNO;
        }

        /**
         * The String field is returned typed as Object, so callers must cast it or call toString
         * before using it as text.
         */
        public Object getPdf() {
            return pdf;
        }

        public void setPdf(String pdf) {
            this.pdf = pdf;
        }

        public String getPHARMNAME() {
            return PHARMNAME;
        }

        public void setPHARMNAME(String PHARMNAME) {
            this.PHARMNAME = PHARMNAME;
        }

        public String getPHARMCREATEDATE() {
            return PHARMCREATEDATE;
        }

        public void setPHARMCREATEDATE(String PHARMCREATEDATE) {
            this.PHARMCREATEDATE = PHARMCREATEDATE;
        }

        public String getCREATEDATE() {
            return CREATEDATE;
        }

        public void setCREATEDATE(String CREATEDATE) {
            this.CREATEDATE = CREATEDATE;
        }

        public String getSUGGEST() {
            return SUGGEST;
        }

        public void setSUGGEST(String SUGGEST) {
            this.SUGGEST = SUGGEST;
        }

        public String getDIAGNOSE() {
            return DIAGNOSE;
        }

        public void setDIAGNOSE(String DIAGNOSE) {
            this.DIAGNOSE = DIAGNOSE;
        }

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public String getPHONE() {
            return PHONE;
        }

        public void setPHONE(String PHONE) {
            this.PHONE = PHONE;
        }

        public String getSEX() {
            return SEX;
        }

        public void setSEX(String SEX) {
            this.SEX = SEX;
        }

        public String getAGE() {
            return AGE;
        }

        public void setAGE(String AGE) {
            this.AGE = AGE;
        }
    }

    /**
     * One prescribed item. ORDERINDEX and COUNT are ints that read 0 when never set; the other
     * fields are Strings that read null when never set.
     */
    public static class GOODSBean {
        /**
         * Plain int, so a missing value cannot be told apart from a real 0.
         */
        private int ORDERINDEX;
        private String NAME;
        private int COUNT;
        private String FIELD;
        private String YFYL;
        private String UNIT;

        public int getORDERINDEX() {
            return ORDERINDEX;
        }

        public void setORDERINDEX(int ORDERINDEX) {
            this.ORDERINDEX = ORDERINDEX;
        }

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public int getCOUNT() {
            return COUNT;
        }

        public void setCOUNT(int COUNT) {
            this.COUNT = COUNT;
        }

        public String getFIELD() {
            return FIELD;
        }

        public void setFIELD(String FIELD) {
            this.FIELD = FIELD;
        }

        public String getYFYL() {
            return YFYL;
        }

        public void setYFYL(String YFYL) {
            this.YFYL = YFYL;
        }

        public String getUNIT() {
            return UNIT;
        }

        public void setUNIT(String UNIT) {
            this.UNIT = UNIT;
        }
    }
}
