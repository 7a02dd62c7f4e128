/*
 * Filter item that keeps its choices in two parallel lists, keys and values, where the entries at
 * the same index in both lists form one pair.
 */
package com.welritor.erp.library.ui.input.erp.filter.items;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.ui.input.erp.template.ERPInputTemplate;

import java.util.ArrayList;
import java.util.List;

public class ERPLookupFilterItem extends ERPFilterItem {

    private final List<String> keys = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    public ERPLookupFilterItem(ERPFilterItem item) {
        super(item);
    }

    public ERPLookupFilterItem(RCPDataTable dataTable, int row) {
        super(dataTable, row);
        // Overrides whatever type the row's FIELDTYPE produced; the copy constructor instead keeps
        // the source item's type.
        inputType = ERPInputTemplate.INPUT_TYPE_ERP_LOOKUP;
    }

    protected void addKeyValue(String keys, String values) {
        this.keys.add(keys);
        this.values.add(values);
    }

    public void setKeyValue(List<String> keys, List<String> values) {
        // Replaces both lists with the contents of the given lists; pairs stay aligned only if
        // both lists have equal length.
        this.keys.clear();
        this.keys.addAll(keys);
        this.values.clear();
        this.values.addAll(values);
    }
}
