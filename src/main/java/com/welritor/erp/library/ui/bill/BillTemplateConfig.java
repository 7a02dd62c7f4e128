/*
 * Mutable holder of a bill template's titles, identifiers, bill type, data source code and command
 * menu type.
 */
package com.welritor.erp.library.ui.bill;

public class BillTemplateConfig {
    public String title;
    public String subtitle;

    public String billtemplateguid;
    public String billguid;
    public String billtype;
    public String billDataSourceCode;
    public int commandmenutype;
    public String rightModelGuid;
}
