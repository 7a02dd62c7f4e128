/*
 * Callback that receives the Bundle built for a selected bill row.
 */
package com.welritor.erp.library.ui.bill;

import android.os.Bundle;

public interface BillBriefListener {
    void onBillBriefListItemSelected(Bundle bundle);
}
