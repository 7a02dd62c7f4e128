/*
 * Builds an insertion-ordered option map from an EmptyBaseInput. Binding adds the title as the
 * first key, then each comma-separated label, all mapped to null. An update bundle's RESULT_VALUE
 * becomes the input's key and is parsed into key-to-display pairs. The selection then becomes the
 * display text that the input's title maps to.
 */
package com.welritor.xsupport.ui.input.field;

import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.android.common.FormatUtils;
import com.welritor.xsupport.ui.input.field.base.BaseField;
import com.welritor.xsupport.ui.input.field.contract.ListField;
import com.welritor.xsupport.ui.input.item.BaseInput;
import com.welritor.xsupport.ui.input.item.EmptyBaseInput;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OptionField extends BaseField implements ListField {
    /**
     * Maps each option key to its display text. Keys added while binding map to null until
     * parseOptions supplies text for them.
     */
    private Map<String, String> options = new LinkedHashMap<>();//items
    private String selected = "";//选中项

    @Override
    public void bind(BaseInput baseInput) {
        bindOptions((EmptyBaseInput)baseInput);
    }

    @Override
    public void updateValue(Object input) {
        bindOptions((EmptyBaseInput)input);
    }

    public void bindOptions(EmptyBaseInput emptyBaseInput) {
        // Entries from earlier binds are dropped before the new ones are added.
        options.clear();
        super.bind(emptyBaseInput);
        if (emptyBaseInput != null) {
            options.put(emptyBaseInput.getTitle(), null);
            if (!TextUtils.isEmpty(emptyBaseInput.getLabel())) {
                // A label string "a,b" adds keys a and b. A key that is already present keeps its
                // first position in the map.
                String[] labels = emptyBaseInput.getLabel().split(",");
                for (String label : labels) {
                    options.put(label, null);
                }
            }
        }
    }

    @Override
    public String getValueText() {
        return selected == null ? "" : selected;
    }

    @Override
    public void onUpdateValue(Bundle updates) {
        if (updates != null && updates.size() > 0) {
            String key = updates.getString("RESULT_VALUE");
            ((EmptyBaseInput) value).setKey(key);
            parseOptions(((EmptyBaseInput) value).getKey());
        }
    }

    private void parseOptions(String key) {
        // An empty key leaves both the options and the current selection as they were.
        if (!TextUtils.isEmpty(key)) {
            List<String> items = FormatUtils.splitToList(key);
            for (String item1 : items) {
                // "k,v" maps k to v. "k,c,n" maps k to "n / c", because item[2] is printed before
                // item[1]. Items with any other number of parts are skipped.
                String[] item = item1.split(",");
                if (item.length == 2) {
                    options.put(item[0], item[1]);
                } else if (item.length == 3) {
                    options.put(item[0], String.format("%s / %s", item[2], item[1]));
                }
            }

            // Can be null when the title has no mapping; getValueText and createValue turn null into
            // "".
            selected = options.get(((EmptyBaseInput) value).getTitle());
        }
    }

    @Override
    public CharSequence createValue() {
        return selected == null ? "" : selected;
    }

    @Override
    public List<String> getOptionKeys() {
        // The keys are copied into a new list, so changing the list does not alter the map.
        return new ArrayList<>(options.keySet());
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public Map<String, String> getOptions() {
        // Returns the live map itself, so changes made through it are seen by getOptionKeys and
        // parseOptions.
        return options;
    }

    @Override
    public CharSequence getSubtitle() {
        return null;
    }
}
