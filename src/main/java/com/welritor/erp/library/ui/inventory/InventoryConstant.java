package com.welritor.erp.library.ui.inventory;

/**
 * Shared keys and values: the two parameter names sent to the server, and the four form strings
 * that InventoryBill and both activities compare against.
 */
public class InventoryConstant {
    public static final String FACADE_ARGS_PDBILLTYPE = "PDBILLTYPE";
    public static final String FACADE_ARGS_PDFORM = "PDFORM";
    public static final String INVENTORY_FORM_PD = "FORM_PD";
    public static final String INVENTORY_FORM_FP = "FORM_FP";
    public static final String INVENTORY_FORM_CHECK = "FORM_CHECK";
    public static final String INVENTORY_FORM_DTPD = "FORM_DTPD";//动态盘点
}
