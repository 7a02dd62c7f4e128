/*
 * Holds the keyword of the current bill together with the data source code and keyword of the bill
 * it refers to.
 */
package com.welritor.erp.library.ui.bill;

/**
 * 功能描述：单据引用信息
 */
public class BillReference {
    public String currBillKeyword;

    public String targetBillDataSourceCode;
    public String targetBillKeyword;

    public BillReference(String currBillKeyword, String targetBillDataSourceCode, String targetBillKeyword) {
        this.currBillKeyword = currBillKeyword;
        this.targetBillDataSourceCode = targetBillDataSourceCode;
        this.targetBillKeyword = targetBillKeyword;
    }
}
