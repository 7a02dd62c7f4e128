package com.welritor.erp.library.ui.card.filter;

import com.welritor.erp.library.model.FilterValue;
import com.welritor.erp.library.ui.card.CardPreference;

/**
 * A filter card (implemented by CardPreference kinds): its value as a FilterValue of its filter
 * type, a default value, and a check of the entered value.
 */
public interface IFilterPreference {

    FilterValue getFilterValue();

    int getFilterType();

    void setFilterDefaultValue(String defaultValue);

    /**
     * False (after telling the user) when the value cannot be used.
     */
    boolean checkValueSafe();

    default String getFilterCaption() {
        CharSequence title = ((CardPreference) this).getTitle();
        return title == null ? "" : title.toString();
    }

    default String getFilterKey() {
        return ((CardPreference) this).getKey();
    }
}
