/*
 * Mutable, Serializable bean for one drug line in a usage list. It holds an id, NUMBER, price,
 * name and spec together with the same dosage strings as DrugSearchItem (DAYS, COUNTS, UNITIDS,
 * TIMES, USAGE). Because it is Serializable, Java serialization can write it whole. Accessors only
 * store and return values.
 */
package com.welritor.health.pharmacy.client.ui.multitype.model;

import java.io.Serializable;

public class DrugUseItem implements Serializable {
    private String id;
    private String NUMBER;
    /**
     * The price is kept as a string, so any arithmetic on it requires the caller to parse it
     * first.
     */
    private String goodsprice;
    private String goodsname;
    private String spec;
    private String DAYS;
    private String COUNTS;
    private String UNITIDS;
    private String TIMES;
    private String USAGE;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id=id;
    }

    public String getNUMBER() {
        return NUMBER;
    }

    public void setNUMBER(String value) {
        this.NUMBER=value;
    }

    public String getGoodsprice() {
        return goodsprice;
    }

    public void setGoodsprice(String goodsprice) {
        this.goodsprice=goodsprice;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname=goodsname;
    }

    public String getDAYS() {
        return DAYS;
    }

    public void setDAYS(String value) {
        this.DAYS=value;
    }

    public String getCOUNTS() {
        return COUNTS;
    }

    public void setCOUNTS(String value) {
        this.COUNTS=value;
    }

    public String getUNITIDS() {
        return UNITIDS;
    }

    public void setUNITIDS(String value) {
        this.UNITIDS=value;
    }

    public String getTIMES() {
        return TIMES;
    }

    public void setTIMES(String value) {
        this.TIMES=value;
    }

    public String getUSAGE() {
        return USAGE;
    }

    public void setUSAGE(String value) {
        this.USAGE=value;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec=spec;
    }
}
