/*
 * Backs a lookup filter whose choices come from the entry's comboString. parseComboString splits
 * that string into parallel lists of keys and display texts; the picker reads the texts through
 * getValueEntities and maps a chosen position back to a key through getSelectedKey. selectedValue
 * holds the chosen key: createValue finds it in keyEntities to show the matching text, and
 * createFilterValue sends the key itself. updateValue must run before the lists are used, because
 * it fills them and sets the default key.
 */
package com.welritor.erp.library.ui.input.erp.filter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.erp.library.model.FilterValue;
import com.welritor.erp.library.ui.input.erp.ColumnCmdDelegate;
import com.welritor.erp.library.ui.input.erp.ColumnCommandConfig;
import com.welritor.erp.library.ui.input.erp.filter.items.ERPFilterItem;
import com.welritor.erp.library.ui.input.erp.pages.IERPLookupPageTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPInputTemplate;
import com.welritor.erp.library.utils.FormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ERPFilterLookupTemplate extends ERPFilterTemplate<ERPFilterItem, String> implements IERPLookupPageTemplate {
    private String selectedValue;
    /**
     * keyEntities and valueEntities are parallel, so index i of one matches index i of the other.
     */
    protected final List<String> keyEntities = new ArrayList<>();
    protected final List<String> valueEntities = new ArrayList<>();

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
    public void updateValue(ERPFilterItem o) {
        super.updateValue(o);
        // The entry's default filter becomes the initially selected key.
        selectedValue = o.defaultFilter;
        parseComboString(o.comboString);
    }

    @Override
    public void onUpdateValue(Bundle resultValue) {
        if (resultValue != null && resultValue.size() > 0) {
            setFilterValue(resultValue.getString("RESULT_VALUE"));
        }
    }

    private void parseComboString(String comboString) {
        ArrayList<String> codes = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();

        if (!TextUtils.isEmpty(comboString)) {

            String[] comboSplit;

            // A bracketed string is read as a list of entries, each split on commas. Two parts
            // give a key and a text, three parts give the key and the text "third / second", and
            // other counts are dropped. For example, the entry "01,Red,R" yields key "01" and text
            // "R / Red".
            if (comboString.startsWith("[") && comboString.endsWith("]")) {
                List<String> list = FormatUtil.StringFormatTOArrayList(comboString);
                for (String item : list) {
                    comboSplit = item.split(",");
                    if (comboSplit.length == 2) {
                        codes.add(comboSplit[0]);
                        values.add(comboSplit[1]);
                    } else if (comboSplit.length == 3) {
                        codes.add(comboSplit[0]);
                        values.add(String.format("%s / %s", comboSplit[2], comboSplit[1]));
                    }
                }
            } else {
                // A plain string uses each comma-separated piece as both key and text; for
                // example, "A,B" gives keys A and B with the same texts.
                comboSplit = comboString.split(",");
                for (String item : comboSplit) {
                    codes.add(item);
                    values.add(item);
                }
            }

            bindData(codes, values);
        } else {
            // An empty or null combo string empties both lists.
            bindData(null, null);
        }
    }

    /**
     * Replaces both lists; null or empty input leaves the matching list empty.
     */
    public void bindData(ArrayList<String> keys, ArrayList<String> values) {
        keyEntities.clear();
        if ((keys != null) && (keys.size() > 0)) {
            keyEntities.addAll(keys);
        }
        valueEntities.clear();
        if ((values != null) && (values.size() > 0)) {
            valueEntities.addAll(values);
        }
    }

    @Override
    public List<String> getValueEntities() {
        return valueEntities;
    }

    @Override
    public String getSelectedKey(int pos) {
        // The position must lie within keyEntities.
        return keyEntities.get(pos);
    }

    @Override
    public CharSequence createValue() {
        if (keyEntities.size() > 0) {
            // An unknown or null selectedValue falls back to the first entry. For example, keys
            // [A,B] with selected key "C" show A's text; with no keys the result is null.
            int position = keyEntities.indexOf(selectedValue);
            if (position < 0) {
                position = 0;
            }
            return valueEntities.get(position);
        }
        return null;
    }

    @Override
    public String getDataValue() {
        return selectedValue;
    }

    @Override
    public FilterValue createFilterValue() {
        FilterValue filterValue = new FilterValue();
        filterValue.key = getKey();
        filterValue.name = getName().toString();
        filterValue.type = 2;
        // Sends the key, not the display text.
        filterValue.value = new String[]{selectedValue};
        return filterValue;
    }

    @Override
    public void setFilterValue(String o) {
        this.selectedValue = o;
    }
}
