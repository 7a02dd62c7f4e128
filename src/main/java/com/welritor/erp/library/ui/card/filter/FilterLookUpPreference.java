/*
 * Turns a list-choice card into a filter input whose choices are loaded from a text payload by
 * bindData. Selecting a value also shows its entry label as the summary. checkValueSafe rejects
 * the filter when the current value is not among the loaded choices.
 */
package com.welritor.erp.library.ui.card.filter;

import android.content.Context;
import android.text.TextUtils;

import com.welritor.erp.library.model.FilterValue;
import com.welritor.erp.library.ui.card.CardListPreference;
import com.welritor.erp.library.utils.FormatUtil;
import com.welritor.erp.library.utils.ToastHandler;

import java.util.ArrayList;

public class FilterLookUpPreference extends CardListPreference implements IFilterPreference {

    public FilterLookUpPreference(Context context) {
        super(context);
    }

    @Override
    public FilterValue getFilterValue() {
        FilterValue filterValue = new FilterValue();
        filterValue.key = getKey();
        filterValue.name = getTitle().toString();
        filterValue.type = getFilterType();
        // Two slots are sent, the stored value followed by its display label.
        filterValue.value = new String[]{getValue(),getEntry().toString()};
        return filterValue;
    }

    @Override
    public void setFilterDefaultValue(String defaultValue) {
        setDefaultValue(defaultValue);
    }

    /**
     * Every value change, including the setValueIndex call in bindData, refreshes the summary with
     * the matching label.
     */
    @Override
    public void setValue(String value) {
        super.setValue(value);
        setSummary(getEntry());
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
    public void setTitle(CharSequence title) {
        // Keeps the choice dialog's title the same as the card title.
        super.setTitle(title);
        setDialogTitle(title);
    }

    @Override
    public boolean checkValueSafe() {
        // An unset value or one absent from the loaded values gives index -1, which shows an error
        // naming the title and returns false.
        if (findIndexOfValue(getValue()) < 0) {
            ToastHandler.showError(getContext(), String.format("%s不能为空,请选择", getTitle()));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int getFilterType() {
        return 2;
    }

    /**
     * Nothing happens on empty or null data, so earlier choices are kept.
     */
    public void bindData(String data){
        ArrayList<CharSequence> entries = new ArrayList<>();
        ArrayList<CharSequence> values = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            ArrayList<String> dataArray = FormatUtil.StringFormatTOArrayList(data);
            String[] rowDataArray;
            for (String rowData : dataArray) {
                // Each row is split on commas: "A1,Alpha" becomes value "A1" with label "Alpha",
                // and "A1,Alpha,X" becomes value "A1" with label "X - Alpha". Rows with any other
                // number of parts are skipped.
                rowDataArray = rowData.split(",");
                if (rowDataArray.length == 2) {
                    values.add(rowDataArray[0]);
                    entries.add(rowDataArray[1]);
                } else if (rowDataArray.length == 3) {
                    values.add(rowDataArray[0]);
                    entries.add(String.format("%s - %s", rowDataArray[2], rowDataArray[1]));
                }
            }
            setEntries(entries.toArray(new CharSequence[0]));
            setEntryValues(values.toArray(new CharSequence[0]));
            // When at least one row was accepted, the first choice is selected, so the filter
            // passes checkValueSafe right after binding.
            if (getEntryValues().length>0) {
                setValueIndex(0);
            }
        }
    }
}
