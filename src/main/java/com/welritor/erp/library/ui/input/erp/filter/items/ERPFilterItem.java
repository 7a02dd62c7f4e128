/*
 * Describes one filter field read from a row of a server data table, and chooses the input widget
 * type for it from the row's field type, data-select type and combo string. The table constructor
 * reads named cells into the fields, and the copy constructor copies every field from another
 * item. Getters expose the values through the input item interface.
 */
package com.welritor.erp.library.ui.input.erp.filter.items;

import android.text.TextUtils;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.ui.input.erp.ERPInputItem;
import com.welritor.erp.library.ui.input.erp.template.ERPInputTemplate;

public class ERPFilterItem implements ERPInputItem {
    public String key;
    public CharSequence name;
    public boolean isEnable = true;
    public int inputType;
    public String defaultFilter;

    public final String dataSelectType;
    public final String comboString;

    public ERPFilterItem(RCPDataTable dataTable, int row) {
        // A null table or a row outside 0..RowsCount()-1 leaves key, name and defaultFilter null,
        // inputType 0 and isEnable true; the final fields must still be assigned, so both are set
        // to null before returning.
        if ((dataTable == null) || (row < 0) || (row >= dataTable.RowsCount())) {
            this.dataSelectType = null;
            this.comboString = null;
            return;
        }

        this.key = RCPDataTableCellUtils.getString(dataTable, row, "FTEXT");
        this.name = RCPDataTableCellUtils.getString(dataTable, row, "NAME");
        this.defaultFilter = RCPDataTableCellUtils.getString(dataTable, row, "FDEFAULT");
        this.dataSelectType = RCPDataTableCellUtils.getString(dataTable, row, "DATASELECTTYPE");
        this.comboString = RCPDataTableCellUtils.getString(dataTable, row, "COMBOSTRING");

        String fieldType = RCPDataTableCellUtils.getString(dataTable, row, "FIELDTYPE");
        // FIELDTYPE codes map "1" to decimal, "2" to date, "3" to checkbox and "4" to time; any
        // other code, including null, falls through to the checks below.
        if (TextUtils.equals("1", fieldType)) {
            this.inputType = ERPInputTemplate.INPUT_TYPE_ERP_VALUE_DECIMAL;
        } else if (TextUtils.equals("3", fieldType)) {
            this.inputType = ERPInputTemplate.INPUT_TYPE_ERP_CHECKBOX;
        } else if (TextUtils.equals("2", fieldType)) {
            this.inputType = ERPInputTemplate.INPUT_TYPE_ERP_DATE;
        } else if (TextUtils.equals("4", fieldType)) {
            this.inputType = ERPInputTemplate.INPUT_TYPE_ERP_TIME;
        } else {
            // A data-select type wins over a combo string when both are set; for example FIELDTYPE
            // "0" with only COMBOSTRING filled gives the lookup type, and with neither filled
            // gives a plain value.
            if (!TextUtils.isEmpty(dataSelectType)) {
                this.inputType = ERPInputTemplate.INPUT_TYPE_ERP_DATA_SELECT;
            } else if (!TextUtils.isEmpty(comboString)) {
                this.inputType = ERPInputTemplate.INPUT_TYPE_ERP_LOOKUP;
            } else {
                this.inputType = ERPInputTemplate.INPUT_TYPE_ERP_VALUE;
            }
        }


    }

    public ERPFilterItem(ERPFilterItem item) {
        this.key = item.key;
        this.name = item.name;
        this.isEnable = item.isEnable;
        this.defaultFilter = item.defaultFilter;
        this.inputType = item.inputType;
        this.dataSelectType = item.dataSelectType;
        this.comboString = item.comboString;
    }


    @Override
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public CharSequence getName() {
        return name;
    }

    public void setName(CharSequence name) {
        this.name = name;
    }

    @Override
    public boolean isEnable() {
        return isEnable;
    }

    public String getDefaultFilter() {
        return defaultFilter;
    }

    public int getInputType() {
        return inputType;
    }

}
