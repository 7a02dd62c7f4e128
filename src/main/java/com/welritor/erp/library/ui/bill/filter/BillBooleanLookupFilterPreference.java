/*
 * Fills a single-choice lookup filter from a packed option string and reports itself as a LOOKUP
 * filter, so BillFilterHandler builds it for LOOKUP fields and BillFilterUtils describes its value
 * from the second element of its value array.
 */
package com.welritor.erp.library.ui.bill.filter;

import android.content.Context;
import android.text.TextUtils;

import com.welritor.erp.library.ui.card.filter.FilterLookUpPreference;

import java.util.ArrayList;
import java.util.List;

public class BillBooleanLookupFilterPreference extends FilterLookUpPreference {
    public BillBooleanLookupFilterPreference(Context context) {
        super(context);
    }

    @Override
    public int getFilterType() {
        return BillFilterType.LOOKUP;
    }

    @Override
    public void bindData(String entry_entryValues) {
        // Items are split on ';' and each item on '|' into label and value; for example
        // "Yes|1;No|0" gives labels Yes, No and values 1, 0, and an item with no '|' gets an empty
        // value.
        List<CharSequence> entries = new ArrayList<CharSequence>();
        List<CharSequence> entryValues = new ArrayList<CharSequence>();

        if (!TextUtils.isEmpty(entry_entryValues)) {
            String[] items = entry_entryValues.split("\\;");
            for (String item : items) {
                String[] kv = item.split("\\|");
                String text = kv[0];
                entries.add(text);
                String value = (kv.length >= 2) ? kv[1] : "";
                entryValues.add(value);
            }
        }
        CharSequence[] emptyArray = new CharSequence[0];

        setEntries(entries.toArray(emptyArray));
        setEntryValues(entryValues.toArray(emptyArray));

        // Null or empty input leaves both arrays empty, so nothing is preselected; otherwise the
        // first item starts selected.
        if (getEntryValues().length > 0) {
            setValueIndex(0);
        }
    }
}
