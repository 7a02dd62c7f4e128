package com.welritor.erp.library.ui.components;

import com.welritor.erp.library.ui.components.DataSelect.v2.ERP.ERPDataSelectInputBaseFragment;

/**
 * The data-select dialog for a typed or scanned input, paged from the ERP facade.
 */
public class DataSelectInputFragment extends ERPDataSelectInputBaseFragment {
}
