/*
 * Keeps a time filter value as a string. updateValue seeds it from the entry's default filter
 * through InputFormatUtils.formatValue, and onUpdateValue or setFilterValue later replace it. The
 * same string is shown, returned as the data value and sent in the FilterValue.
 */
package com.welritor.erp.library.ui.input.erp.filter;

import android.content.Context;
import android.os.Bundle;

import com.welritor.erp.library.model.FilterValue;
import com.welritor.erp.library.ui.input.InputFormatUtils;
import com.welritor.erp.library.ui.input.erp.ColumnCmdDelegate;
import com.welritor.erp.library.ui.input.erp.ColumnCommandConfig;
import com.welritor.erp.library.ui.input.erp.filter.items.ERPFilterItem;
import com.welritor.erp.library.ui.input.erp.pages.IERPTimePageTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPInputTemplate;

import java.util.HashMap;

public class ERPFilterTimeTemplate extends ERPFilterTemplate<ERPFilterItem, String> implements IERPTimePageTemplate {
    private String timeValue;

    @Override
    public CharSequence createValue() {
        return timeValue;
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
        return ERPInputTemplate.INPUT_TYPE_ERP_TIME;
    }

    @Override
    public void updateValue(ERPFilterItem o) {
        super.updateValue(o);
        // Only the default is run through formatValue; values from the picker are stored
        // unchanged.
        timeValue = InputFormatUtils.formatValue(o.getDefaultFilter());
    }

    @Override
    public void onUpdateValue(Bundle resultValue) {
        if (resultValue != null && resultValue.size() > 0) {
            // Stores the string under "RESULT_VALUE"; a non-empty Bundle without that key stores
            // null.
            setFilterValue(resultValue.getString("RESULT_VALUE"));
        }
    }

    @Override
    public String getDataValue() {
        return timeValue;
    }

    @Override
    public FilterValue createFilterValue() {
        FilterValue filterValue = new FilterValue();
        filterValue.key = getKey();
        filterValue.name = getName().toString();
        filterValue.type = 0;
        // The raw string is sent as the single value, which may be null.
        filterValue.value = new String[]{timeValue};
        return filterValue;
    }

    @Override
    public void setFilterValue(String o) {
        this.timeValue = o;
    }
}
