/*
 * Callback through which BillFormDetailModel reports finished loads and error text.
 */
package com.welritor.erp.library.ui.phone;

import com.welritor.erp.library.mvc.model.ModelListener;

public interface BillFormDetailModelListener extends ModelListener {
    void onDataChanged(BillFormDetailModel dataBase, boolean hasException, String error);
}
