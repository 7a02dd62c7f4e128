/*
 * Keeps a date filter value as a yyyy-MM-dd string, which createValue shows as it is and
 * createFilterValue sends unchanged. updateValue resets the value to today's date, and a Date or a
 * picker Bundle can replace it through setFilterValue. getDataValue parses the string back into a
 * Calendar for the picker.
 */
package com.welritor.erp.library.ui.input.erp.filter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.erp.library.model.FilterValue;
import com.welritor.erp.library.ui.input.erp.ColumnCmdDelegate;
import com.welritor.erp.library.ui.input.erp.ColumnCommandConfig;
import com.welritor.erp.library.ui.input.erp.filter.items.ERPFilterItem;
import com.welritor.erp.library.ui.input.erp.pages.IERPDatePageTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPInputTemplate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ERPFilterDateTemplate extends ERPFilterTemplate<ERPFilterItem, String> implements IERPDatePageTemplate {
    /**
     * The same pattern formats and parses currentValue, so stored strings always read back.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private String currentValue;

    @Override
    public CharSequence createValue() {
        return currentValue;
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
        return ERPInputTemplate.INPUT_TYPE_ERP_DATE;
    }

    @Override
    public void updateValue(ERPFilterItem o) {
        super.updateValue(o);
        // Ignores any default on the entry and starts from the current system date.
        currentValue = dateFormat.format(Calendar.getInstance().getTime());
    }

    @Override
    public void onUpdateValue(Bundle resultValue) {
        if (resultValue != null && resultValue.size() > 0) {
            // The picker's formatted string under "RESULT_VALUE" is stored without parsing.
            setFilterValue(resultValue.getString("RESULT_VALUE"));
        }
    }

    @Override
    public Calendar getDataValue() {
        // Returns null for an empty value or one that does not parse as yyyy-MM-dd.
        Calendar c = null;
        if (!TextUtils.isEmpty(currentValue)) {
            try {
                Date date = dateFormat.parse(currentValue);
                c = Calendar.getInstance();
                c.clear();
                c.setTime(date);
            } catch (ParseException e) {
                return null;
            }
        }
        return c;
    }

    @Override
    public FilterValue createFilterValue() {
        FilterValue filterValue = new FilterValue();
        filterValue.key = getKey();
        filterValue.name = getName().toString();
        filterValue.type = 0;
        // The string is sent exactly as held, which may be null.
        filterValue.value = new String[]{currentValue};
        return filterValue;
    }

    /**
     * Formats the Date as yyyy-MM-dd and stores it through the String overload.
     */
    public void setFilterValue(Date date) {
        setFilterValue(dateFormat.format(date));
    }

    @Override
    public void setFilterValue(String o) {
        this.currentValue = o;
    }

}
