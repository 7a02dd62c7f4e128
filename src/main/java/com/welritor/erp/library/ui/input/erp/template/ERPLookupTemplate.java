/*
 * Drop-down row whose choices come from the card item's ComboString. Parallel lists hold each
 * option's key and its label; the stored value is a key, and the display text is the label at that
 * key's position.
 */
package com.welritor.erp.library.ui.input.erp.template;

import android.text.TextUtils;

import com.welritor.erp.library.ui.bill.edit.CardInputItem;
import com.welritor.erp.library.ui.input.erp.pages.IERPLookupPageTemplate;
import com.welritor.erp.library.utils.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class ERPLookupTemplate extends ERPTemplate implements IERPLookupPageTemplate {
    private final List<String> keys = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    @Override
    public void updateValue(CardInputItem input) {
        super.updateValue(input);
        String comboString = input == null ? "" : input.ComboString;
        applyComboString(comboString);
    }

    /**
     * Each entry from FormatUtil is split on commas. Two parts give a key and a label. Three parts
     * give the key plus a label made of the third part, a slash and the second, so "K1,C01,Box"
     * becomes key K1 with label "Box / C01". Entries with any other number of parts are skipped.
     */
    private void applyComboString(String comboString) {
        ArrayList<String> keys = new ArrayList<String>();
        ArrayList<String> values = new ArrayList<String>();
        if (!TextUtils.isEmpty(comboString)) {
            ArrayList<String> list = FormatUtil.StringFormatTOArrayList(comboString);
            for (String entry : list) {
                String[] items = entry.split(",");
                if (items.length == 2) {
                    keys.add(items[0]);
                    values.add(items[1]);
                } else if (items.length == 3) {
                    keys.add(items[0]);
                    values.add(String.format("%s / %s", items[2], items[1]));
                }
            }
            bindData(keys, values);
        } else {
            // An empty ComboString clears both lists.
            bindData(null, null);
        }
    }

    /**
     * Replaces both lists. Callers must pass lists of equal length, because getSelectedKey and
     * createValue pair a key with a label by index.
     */
    public void bindData(ArrayList<String> keys, ArrayList<String> values) {
        this.keys.clear();
        if (keys != null && keys.size() > 0) {
            this.keys.addAll(keys);
        }
        this.values.clear();
        if (values != null && values.size() > 0) {
            this.values.addAll(values);
        }
    }

    @Override
    public List<String> getValueEntities() {
        return values;
    }

    /**
     * which is a position in getValueEntities and must lie within the key list.
     */
    @Override
    public String getSelectedKey(int which) {
        return keys.get(which);
    }

    /**
     * A stored key that matches no option falls back to the first label; with no options the text
     * is empty.
     */
    @Override
    public CharSequence createValue() {
        int index = keys.indexOf(value.getValue());
        if (index < 0) {
            index = 0;
        }
        if (values.isEmpty()) {
            return "";
        }
        return values.get(index);
    }

    @Override
    public String getDataValue() {
        return value.getValue();
    }

    @Override
    public int getInputType() {
        return ERPInputTemplate.INPUT_TYPE_ERP_LOOKUP;
    }
}
