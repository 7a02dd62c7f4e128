/*
 * Reports the parent's data-select filter as DATASELECT, so BillFilterUtils describes its value as
 * a start-end code range; the delegate supplies the fragment manager.
 */
package com.welritor.erp.library.ui.bill.filter;

import android.content.Context;

import com.welritor.erp.library.ui.card.filter.FilterDataSelectPreference;

public class BillDataSelectFilterPreference extends FilterDataSelectPreference {
    public BillDataSelectFilterPreference(Context context, FilterDataSelectDelegate delegate) {
        super(context, delegate);
    }

    @Override
    public int getFilterType() {
        return BillFilterType.DATASELECT;
    }
}
