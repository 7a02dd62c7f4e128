/*
 * Select-type codes compared against the select_materiel_type launch extra.
 */
package com.welritor.erp.library.ui.inventory;

public class InventorySelectType {
    public static final String TYPE_ERP_BATCHNO_SELECT = "1";
    public static final String TYPE_PHONE_ERP_SELECT = "3";
}
