/*
 * Holds one parsed filter item: key, display name, type code and optional config text, plus child
 * fields, which only the special-date type fills with its begin and end dates.
 */
package com.welritor.erp.library.ui.bill.filter;

import java.util.ArrayList;

/**
 * @category 过滤字段配置信息
 */
public class BillFilterField {
    public String key;
    public String name;
    public String config;
    public String logic;
    public int type;
    public ArrayList<BillFilterField> childs;
    public String value;

    public BillFilterField() {
    }

    public static BillFilterField newInstance(String key, String name, int type, String config) {
        BillFilterField field = new BillFilterField();
        field.key = key;
        field.name = name;
        field.config = config;
        field.type = type;
        // childs exists only for objects made here; the empty constructor leaves it null, so
        // addChild needs an object from newInstance.
        field.childs= new ArrayList<>();
        return field;
    }

    public void setLogic(String logic) {
        this.logic = logic;
    }

    public void addChild(BillFilterField field){
        this.childs.add(field);
    }

}
