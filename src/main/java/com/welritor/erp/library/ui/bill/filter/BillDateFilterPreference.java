/*
 * Reports the parent's date filter as DATE; BillFilterHandler uses it for top-level DATE fields,
 * while special-date ranges use the plain parent class.
 */
package com.welritor.erp.library.ui.bill.filter;

import android.content.Context;

import com.welritor.erp.library.ui.card.filter.FilterDatePreference;

public class BillDateFilterPreference extends FilterDatePreference {
    public BillDateFilterPreference(Context context) {
        super(context);
    }

    @Override
    public int getFilterType() {
        return BillFilterType.DATE;
    }
}
