/*
 * Checkbox filter row that holds a single boolean. toggleValue flips the current state and sends
 * it through onUpdateValue as a Bundle with RESULT_KEY and RESULT_VALUE, the same path an outside
 * result takes. On that path the string "1" means checked and anything else means unchecked.
 * createFilterValue emits type 3 with "1" or "0", which ERPDefaultFilter maps to field type "3".
 * The row has no display text, no command config and no command check.
 */
package com.welritor.erp.library.ui.input.erp.filter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.erp.library.model.FilterValue;
import com.welritor.erp.library.ui.input.erp.ColumnCmdDelegate;
import com.welritor.erp.library.ui.input.erp.ColumnCommandConfig;
import com.welritor.erp.library.ui.input.erp.filter.items.ERPFilterItem;
import com.welritor.erp.library.ui.input.erp.pages.IERPCheckboxPageTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPInputTemplate;

import java.util.HashMap;

public class ERPFilterCheckboxTemplate extends ERPFilterTemplate<ERPFilterItem, Boolean> implements IERPCheckboxPageTemplate {
    private boolean checked = false;

    public ERPFilterCheckboxTemplate() {
        super();
    }

    @Override
    public void toggleValue() {
        // The local shadows the field; the new state is stored only through onUpdateValue below.
        boolean checked = !getDataValue();
        Bundle bundle = new Bundle();
        bundle.putString("RESULT_KEY", getKey());
        bundle.putString("RESULT_VALUE", checked ? "1" : "0");
        onUpdateValue(bundle);

    }

    @Override
    public void onUpdateValue(Bundle bundle) {
        // A null or empty bundle leaves the state unchanged.
        if (bundle != null && bundle.size() > 0) {
            // A missing RESULT_VALUE compares unequal to "1" and unchecks the box.
            boolean results = TextUtils.equals("1", bundle.getString("RESULT_VALUE"));
            setFilterValue(results);
        }
    }

    @Override
    public Boolean getDataValue() {
        return checked;
    }

    @Override
    public FilterValue createFilterValue() {
        FilterValue value = new FilterValue();
        value.key = getKey();
        value.name = getName().toString();
        value.type = 3;
        // The single element matches the value[0] read made by the filter classes when they build
        // fields.
        value.value = new String[]{checked ? "1" : "0"};
        return value;
    }

    @Override
    public void setFilterValue(Boolean checked) {
        this.checked = checked;
    }

    @Override
    public CharSequence createValue() {
        // No text value; checkbox rows are bound from getDataValue instead.
        return null;
    }

    @Override
    public void execCmd(Context context, String cookieKey, String column, String inputInfo, String cmdName, HashMap<String, String> hashMap, ColumnCmdDelegate cmdDelegate) {
    }

    @Override
    public ColumnCommandConfig getCommandConfig() {
        return null;
    }

    @Override
    public int getInputType() {
        return ERPInputTemplate.INPUT_TYPE_ERP_CHECKBOX;
    }

    @Override
    public boolean needCmdCheck() {
        // Toggling never goes through a command check, since execCmd does nothing and no command
        // config is provided.
        return false;
    }

}
