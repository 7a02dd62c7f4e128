/*
 * Adapts a checkbox card into a filter input: the filter key and caption come from the preference
 * key and title, and the checked state travels as a single text flag.
 */
package com.welritor.erp.library.ui.card.filter;

import android.content.Context;
import android.text.TextUtils;

import com.welritor.erp.library.model.FilterValue;
import com.welritor.erp.library.ui.card.CheckBoxCardPreference;

public class FilterCheckPreference extends CheckBoxCardPreference implements IFilterPreference {

    public FilterCheckPreference(Context context) {
        super(context);
    }

    @Override
    public String getFilterCaption() {
        return getTitle().toString();
    }

    @Override
    public String getFilterKey() {
        return getKey();
    }

    @Override
    public FilterValue getFilterValue() {
        FilterValue filterValue = new FilterValue();
        filterValue.key = getKey();
        filterValue.name = getTitle().toString();
        filterValue.type = getFilterType();
        // The checked state is sent as the one-element array {"1"} or {"0"}.
        filterValue.value = new String[]{isChecked() ? "1" : "0"};
        return filterValue;
    }

    @Override
    public void setFilterDefaultValue(String defaultValue) {
        // Only the exact text "1" checks the box by default; null, empty or any other text leaves
        // it unchecked.
        setDefaultValue(TextUtils.equals("1", defaultValue));
    }

    @Override
    public boolean checkValueSafe() {
        return true;
    }

    @Override
    public int getFilterType() {
        return 3;
    }
}
