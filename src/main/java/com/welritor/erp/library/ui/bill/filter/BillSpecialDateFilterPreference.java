/*
 * Implements the period chooser of a special-date filter, which works with two sibling date
 * preferences found by adding _begin and _end to its own key. Choosing the custom period enables
 * the dates and sets both to today, while any other period disables and clears them. Its filter
 * value bundles the chosen value, its label and both dates, and validation rejects an empty choice
 * or a begin date after the end date. The siblings must already be registered with the preference
 * manager before values are read.
 */
package com.welritor.erp.library.ui.bill.filter;

import android.content.Context;
import android.text.TextUtils;

import com.welritor.erp.library.model.FilterValue;
import com.welritor.erp.library.ui.card.CardPreference;
import com.welritor.erp.library.ui.card.CardPreferenceManager;
import com.welritor.erp.library.ui.card.filter.FilterDatePreference;
import com.welritor.erp.library.ui.card.filter.FilterLookUpPreference;
import com.welritor.erp.library.utils.ToastHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BillSpecialDateFilterPreference extends FilterLookUpPreference {

    public BillSpecialDateFilterPreference(Context context) {
        super(context);
        setOnPreferenceChangeListener(new CardPreference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(CardPreference preference, Object newValue) {
                // Skipped when the preference is not yet attached to a manager or either sibling
                // is missing; the change is still accepted.
                final CardPreferenceManager preferenceManager = getCardPreferenceManager();
                if (preferenceManager != null) {
                    final String new_value = newValue.toString();
                    FilterDatePreference sFilterDatePreference = (FilterDatePreference) getCardPreferenceManager().findPreference(preference.getKey() + "_begin");
                    FilterDatePreference eFilterDatePreference = (FilterDatePreference) preferenceManager.findPreference(preference.getKey() + "_end");
                    if (sFilterDatePreference != null && eFilterDatePreference != null) {
                        boolean customValue = TextUtils.equals("0", new_value);
                        sFilterDatePreference.setEnabled(customValue);
                        eFilterDatePreference.setEnabled(customValue);
                        if (TextUtils.equals("0", new_value)) {
                            Date currentDate = new Date(System.currentTimeMillis());
                            sFilterDatePreference.setFilterValue(currentDate);
                            eFilterDatePreference.setFilterValue(currentDate);
                        }else{
                            sFilterDatePreference.setFilterValue(null);
                            eFilterDatePreference.setFilterValue(null);
                        }
                    }
                }
                // Returning true lets the new value be stored whatever the period.
                return true;
            }
        });
    }

    @Override
    public void bindData(final String entry_entryValues) {
        String new_entry_entryValues = entry_entryValues;
        // Null or empty config falls back to custom, today, this week, this month, this year and
        // all, with values 0 to 5 and custom as 0.
        if (TextUtils.isEmpty(entry_entryValues)) {
            new_entry_entryValues = "[0,自定义][1,今天][2,本周][3,本月][4,本年][5,全部]";
        }
        super.bindData(new_entry_entryValues);
    }

    @Override
    public FilterValue getFilterValue() {
        FilterValue filterValue = new FilterValue();
        filterValue.key = getKey();
        filterValue.name = getTitle().toString();
        filterValue.type = getFilterType();
        String sDate = getBeginDate();
        String eDate = getEndDate();
        // Layout read by BillFilterUtils: [selected value, selected label, begin date, end date].
        filterValue.value = new String[]{getValue(), getEntry().toString(),sDate,eDate};
        return filterValue;
    }

    @Override
    public boolean checkValueSafe() {
        // A negative index means the value matches no entry, including when nothing is selected,
        // and is rejected as empty with a toast.
        int valueIndex = findIndexOfValue(getValue());
        if (valueIndex < 0) {
            ToastHandler.showError(getContext(), String.format("%s不能为空", getTitle()));
            return false;
        }
        // Only the first entry, which is custom in the default list, gets a range check, with
        // dates read as yyyy-MM-dd.
        if (valueIndex == 0) {
            final String sDate = getBeginDate();
            final String eDate = getEndDate();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date sD = null;
            Date eD = null;
            try {
                sD = sdf.parse(sDate);
                eD = sdf.parse(eDate);
            } catch (ParseException e) {
                // An unparsable date is only logged and skips the range check, so the value still
                // passes.
                e.printStackTrace();
            }
            if (sD != null && eD != null) {
                // after is strict, so equal begin and end dates pass.
                if (sD.after(eD)){
                    ToastHandler.showError(getContext(), String.format("%s不符合，起始日期不能晚于结束日期", getTitle()));
                    return false;
                }
            }
        }
        return true;
    }

    private String getBeginDate() {
        // Needs an attached manager and an existing sibling preference; otherwise this call
        // throws.
        FilterDatePreference sFilterDatePreference = (FilterDatePreference) getCardPreferenceManager().findPreference(getKey() + "_begin");
        return sFilterDatePreference.getValue();
    }

    private String getEndDate() {
        FilterDatePreference eFilterDatePreference = (FilterDatePreference )getCardPreferenceManager().findPreference(getKey() + "_end");
        return eFilterDatePreference.getValue();
    }

    @Override
    public int getFilterType() {
        return BillFilterType.DATE_SPECIAL;
    }
}
