/*
 * Every time updateValue runs, splits the item's lookup source into two parallel lists, keys and
 * display texts. The chosen key or keys are stored as comma-joined text. createValue maps each
 * stored key to its text through these lists, and the list getters hand the same lists to the
 * selection page.
 */
package com.welritor.xsupport.ui.input.template;

import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.android.common.FormatUtils;
import com.welritor.xsupport.ui.input.model.LookupInputItem;
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;
import com.welritor.xsupport.ui.input.template.interfaces.ILookupTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Options read from the item's source. An entry "key,text" shows text; "key,code,text" shows
 * "text / code". Type 109 allows several keys, joined by ','.
 */
public class LookupTemplate extends BaseInputTemplate<LookupInputItem> implements ILookupTemplate {
    /**
     * The index of each key matches its text in texts. The list is cleared and rebuilt on each
     * updateValue, and getKeyEntities returns the list itself.
     */
    private final List<String> keys = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();

    @Override
    public void updateValue(LookupInputItem inputItem) {
        // The base update runs before the option lists are cleared and rebuilt.
        super.updateValue(inputItem);
        keys.clear();
        texts.clear();
        if (!TextUtils.isEmpty(inputItem.getLookupSource())) {
            for (String option : FormatUtils.splitToList(inputItem.getLookupSource())) {
                // Entries are split on every comma. "k,c,t" becomes key "k" with text "t / c".
                // Entries such as "a" or "a,b,c,d" have some other part count and are skipped.
                String[] parts = option.split(",");
                if (parts.length == 2) {
                    keys.add(parts[0]);
                    texts.add(parts[1]);
                } else if (parts.length == 3) {
                    keys.add(parts[0]);
                    texts.add(String.format("%s / %s", parts[2], parts[1]));
                }
            }
        }
    }

    @Override
    public void onUpdateValue(Bundle arg) {
        if (arg != null && arg.size() > 0) {
            value.setValue(arg.getString("RESULT_VALUE"));
        }
    }

    @Override
    public String getValueText() {
        return value.getValue();
    }

    /**
     * The texts of the selected keys, joined by '，'. Unknown keys are left out.
     */
    @Override
    public CharSequence createValue() {
        String selected = value.getValue();
        if (TextUtils.isEmpty(selected)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // Each key is looked up in turn. With the value "1,9" where only "1" is in the list, the
        // result is just the text of "1".
        for (String key : selected.split(",")) {
            int index = keys.indexOf(key);
            if (index >= 0) {
                // The full-width separator goes only between found texts, so no leading or doubled
                // separator appears.
                if (builder.length() > 0) {
                    builder.append("，");
                }
                builder.append(texts.get(index));
            }
        }
        return builder.toString();
    }

    @Override
    public CharSequence getTip() {
        return null;
    }

    @Override
    public String getDataValue() {
        return value.getValue();
    }

    @Override
    public List<String> getKeyEntities() {
        return keys;
    }

    @Override
    public List<String> getValueEntities() {
        return texts;
    }

    @Override
    public boolean isMultiple() {
        // A single LOOKUP item answers false even if its stored value holds commas.
        return getInputType() == INPUT_TYPE_MULTIPLE_LOOKUP;
    }

    @Override
    public String getSelectedKey(int position) {
        // position indexes keys, so a position outside the list throws IndexOutOfBoundsException.
        return keys.get(position);
    }
}
