/*
 * Provides a plain-text filter field built on the card edit-text preference. Its key and title
 * give the filter key and caption. getFilterValue wraps the current text in a one-element
 * FilterValue, and the default value is applied through setText.
 */
package com.welritor.erp.library.ui.card.filter;

import android.content.Context;
import android.text.TextUtils;

import com.welritor.erp.library.model.FilterValue;
import com.welritor.erp.library.ui.card.CardEditTextPreference;

public class FilterTextPreference extends CardEditTextPreference implements IFilterPreference {
    public FilterTextPreference(Context context) {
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
        String text = getText();
        // getText may return null or empty; both are sent as "", so the value array never holds
        // null.
        filterValue.value = new String[]{TextUtils.isEmpty(text) ? "" : text};
        return filterValue;
    }

    @Override
    public int getFilterType() {
        return 5;
    }


    @Override
    public void setFilterDefaultValue(String defaultValue) {
        setText(defaultValue);
    }

    @Override
    public boolean checkValueSafe() {
        return true;
    }
}
