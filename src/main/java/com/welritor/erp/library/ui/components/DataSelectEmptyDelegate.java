package com.welritor.erp.library.ui.components;

/**
 * A DataSelectDelegate that is also told when a query found no rows.
 */
public interface DataSelectEmptyDelegate extends DataSelectDelegate {
    void onNoQueryData(String message);
}
