/*
 * Holds a text or numeric filter value. updateValue seeds valueText from the entry's default
 * filter, a picker result replaces it, and createFilterValue sends it as the single value. The
 * decimal flag changes both the empty default and the display: numeric fields default to "0" and
 * are shown in italics. Call isDecimal(boolean) before updateValue, because updateValue reads the
 * flag when it picks the default.
 */
package com.welritor.erp.library.ui.input.erp.filter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;

import com.welritor.android.utils.TextSpannableStringUtils;
import com.welritor.erp.library.model.FilterValue;
import com.welritor.erp.library.ui.input.erp.ColumnCmdDelegate;
import com.welritor.erp.library.ui.input.erp.ColumnCommandConfig;
import com.welritor.erp.library.ui.input.erp.filter.items.ERPFilterItem;
import com.welritor.erp.library.ui.input.erp.pages.IERPValuePageTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPInputTemplate;

import java.util.HashMap;

public class ERPFilterValueTemplate extends ERPFilterTemplate<ERPFilterItem, String> implements IERPValuePageTemplate {
    private String valueText;
    /**
     * Nothing here changes this flag, so isMulti reports true.
     */
    private boolean multi = true;
    private boolean decimal = false;

    @Override
    public void updateValue(ERPFilterItem o) {
        super.updateValue(o);
        // With no default, decimal fields get "0" and other fields an empty string.
        valueText = o.defaultFilter == null ? (decimal ? "0" : "") : o.defaultFilter;
    }

    public void isDecimal(boolean decimal) {
        this.decimal = decimal;
    }

    @Override
    public boolean isDecimal() {
        return decimal;
    }

    @Override
    public FilterValue createFilterValue() {
        FilterValue filterValue = new FilterValue();
        filterValue.key = getKey();
        filterValue.name = getName().toString();
        filterValue.type = 5;
        filterValue.value = new String[]{valueText};
        return filterValue;
    }

    @Override
    public void setFilterValue(String o) {
        this.valueText = o;
    }

    @Override
    public void onUpdateValue(Bundle resultValue) {
        if (resultValue != null && resultValue.size() > 0) {
            setFilterValue(resultValue.getString("RESULT_VALUE"));
        }
    }

    @Override
    public CharSequence createValue() {
        // Empty or null text shows "0" or "" without changing valueText, so getDataValue can still
        // return an empty value.
        if (TextUtils.isEmpty(valueText)) {
            return isDecimal() ? "0" : "";
        } else {
            SpannableString spanString = new SpannableString(valueText);
            if (isDecimal()) {
                // The italic style covers the whole text.
                TextSpannableStringUtils.setStyleSpan(spanString, Typeface.ITALIC, 0, valueText.length());
            }
            return spanString;
        }
    }

    @Override
    public boolean isMulti() {
        return multi;
    }

    @Override
    public int getDecimalPlaces() {
        // The bounds are fixed: zero decimal places here and 0 for both max and min below.
        return 0;
    }

    @Override
    public float getMax() {
        return 0;
    }

    @Override
    public float getMin() {
        return 0;
    }

    @Override
    public String getDataValue() {
        return valueText;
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
        return ERPInputTemplate.INPUT_TYPE_ERP_VALUE;
    }
}
