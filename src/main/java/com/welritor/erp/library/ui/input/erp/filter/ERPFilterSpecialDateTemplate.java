/*
 * Drives a lookup filter whose choices are a fixed set of integer period codes with labels, which
 * updateValue copies from ERPFilterSpecialItem.dateValues and dateKeys. The picker shows the
 * labels and gets back the code string for the chosen position. onUpdateValue parses that string,
 * and setFilterValue stores the code and reports it to the DateDelegate given at construction. The
 * delegate must be non-null, because every setFilterValue call invokes it.
 */
package com.welritor.erp.library.ui.input.erp.filter;

import android.content.Context;
import android.os.Bundle;

import com.welritor.erp.library.model.FilterValue;
import com.welritor.erp.library.ui.input.erp.ColumnCmdDelegate;
import com.welritor.erp.library.ui.input.erp.ColumnCommandConfig;
import com.welritor.erp.library.ui.input.erp.filter.items.ERPFilterSpecialItem;
import com.welritor.erp.library.ui.input.erp.pages.IERPLookupPageTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPInputTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ERPFilterSpecialDateTemplate extends ERPFilterTemplate<ERPFilterSpecialItem, Integer> implements IERPLookupPageTemplate {
    private final List<Integer> dateValueList = new ArrayList<>();
    private final List<String> dateKeyList = new ArrayList<>();
    /**
     * Stays 0 until a value is set.
     */
    private int selectedDateValue = 0;

    private final DateDelegate dateDelegate;

    public ERPFilterSpecialDateTemplate(DateDelegate dateDelegate) {
        this.dateDelegate = dateDelegate;
    }

    @Override
    public boolean needCmdCheck() {
        return false;
    }

    @Override
    public void execCmd(Context context, String cookieKey, String column, String inputInfo, String cmdName, HashMap<String, String> params, ColumnCmdDelegate commandDelegate) {

    }

    @Override
    public ColumnCommandConfig getCommandConfig() {
        return null;
    }

    @Override
    public int getInputType() {
        return ERPInputTemplate.INPUT_TYPE_ERP_LOOKUP;
    }

    @Override
    public void onUpdateValue(Bundle resultValue) {
        if (resultValue != null && resultValue.size() > 0) {
            String value = resultValue.getString("RESULT_VALUE");
            // A missing or non-numeric result falls back to 0 instead of failing, since parseInt
            // throws NumberFormatException on both.
            int position = 0;
            try {
                position = Integer.parseInt(value);
            } catch (NumberFormatException e) {
            }
            setFilterValue(position);
        }
    }

    @Override
    public void updateValue(ERPFilterSpecialItem o) {
        super.updateValue(o);
        dateValueList.clear();
        dateKeyList.clear();
        // Both arrays are read with the same index, so dateKeys must be at least as long as
        // dateValues.
        int count = ERPFilterSpecialItem.dateValues.length;
        for (int index = 0; index < count; index++) {
            dateValueList.add(ERPFilterSpecialItem.dateValues[index]);
            dateKeyList.add(ERPFilterSpecialItem.dateKeys[index]);
        }
    }

    @Override
    public List<String> getValueEntities() {
        return dateKeyList;
    }

    @Override
    public String getSelectedKey(int position) {
        // Returns the code as text, which onUpdateValue later parses back to an int.
        return String.valueOf(dateValueList.get(position));
    }

    @Override
    public CharSequence createValue() {
        // A code that is not in the list shows the first label.
        int position = dateValueList.indexOf(selectedDateValue);
        if (position < 0) {
            position = 0;
        }
        return dateKeyList.get(position);
    }

    @Override
    public Integer getDataValue() {
        return selectedDateValue;
    }

    @Override
    public FilterValue createFilterValue() {
        FilterValue filterValue = new FilterValue();
        filterValue.key = getKey();
        filterValue.name = getName().toString();
        filterValue.type = 1;
        // The code is sent as its decimal string; for example, 3 becomes "3".
        filterValue.value = new String[]{String.valueOf(selectedDateValue)};
        return filterValue;
    }

    @Override
    public void setFilterValue(Integer o) {
        this.selectedDateValue = o;
        // Notifies the delegate on every change, including changes arriving through onUpdateValue.
        dateDelegate.onDateSpaceTypeChanged(o);
    }

    /**
     * Callback for a listener that reacts to a newly chosen period code.
     */
    public interface DateDelegate {
        void onDateSpaceTypeChanged(int dateSpaceType);
    }
}
