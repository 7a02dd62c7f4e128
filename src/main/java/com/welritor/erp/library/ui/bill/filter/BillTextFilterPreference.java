/*
 * Reports the parent's text filter as TEXT; BillFilterHandler uses it for TEXT and any
 * unrecognized type code, with the field name as dialog title.
 */
package com.welritor.erp.library.ui.bill.filter;

import android.content.Context;

import com.welritor.erp.library.ui.card.filter.FilterTextPreference;

public class BillTextFilterPreference extends FilterTextPreference {
    public BillTextFilterPreference(Context context) {
        super(context);
    }

    @Override
    public int getFilterType() {
        return BillFilterType.TEXT;
    }
}
