/*
 * One-method interface through which a pager fragment accepts a BillDescPagerLoadDataListener.
 */
package com.welritor.erp.library.ui.bill;

public interface IBillDescPagerFragment {
    void registBillDescPagerListener(BillDescPagerLoadDataListener listener);
}
