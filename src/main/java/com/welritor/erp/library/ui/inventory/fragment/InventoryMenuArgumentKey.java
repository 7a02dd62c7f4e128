/*
 * Holds constant argument keys: bill entity, unit code and name, type, bill number, method,
 * account code and name, and device code; their cases differ, so each key must be used exactly as
 * written.
 */
package com.welritor.erp.library.ui.inventory.fragment;

public class InventoryMenuArgumentKey {
    public static final String BILL = "inventory_bill_entity";
    public static final String UNIT_CODE = "UNIT_CODE";
    public static final String UNIT_NAME = "UNIT_NAME";
    public static final String TYPE = "TYPE";
    public static final String BILLNO = "BILLNO";
    public static final String METHOD = "METHOD";
    public static final String ACCOUNT_CODE = "account_code";
    public static final String ACCOUNT_NAME = "account_name";
    public static final String DEVICECODE = "DEVICECODE";
}
