/*
 * Model protocol for BillFormDetailModel, declaring its loader ID constant.
 */
package com.welritor.erp.library.ui.phone;

import com.welritor.erp.library.mvc.model.ModelProcotol;

public interface BillFormDetailModelProcotol extends ModelProcotol {
    int ID_LOADER_GETDATA = 101;
}
