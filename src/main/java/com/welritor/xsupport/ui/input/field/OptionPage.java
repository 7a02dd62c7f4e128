/*
 * A choice field whose options come from the bound FlagInput's caption, split into two lists that
 * share the same indexes: values holds the option keys and displayValues holds the labels. The
 * selected key or keys live on the input, and createValue maps them back to labels by index.
 * isMultiple, taken from the input's flag, decides whether the key is one option or a
 * comma-separated list. setValue must bind first, because it rebuilds both lists.
 */
package com.welritor.xsupport.ui.input.field;

import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.android.common.FormatUtils;
import com.welritor.xsupport.ui.input.field.base.BaseField;
import com.welritor.xsupport.ui.input.field.contract.ChoiceField;
import com.welritor.xsupport.ui.input.item.BaseInput;
import com.welritor.xsupport.ui.input.item.FlagInput;

import java.util.ArrayList;
import java.util.List;

public class OptionPage extends BaseField implements ChoiceField {
    private final List<String> values = new ArrayList<>();
    /**
     * Stays the same length as values because splitOptions adds to both in pairs, so an index
     * found in values can be used here.
     */
    private final List<String> displayValues = new ArrayList<>();

    @Override
    public void bind(BaseInput input) {
        setValue((FlagInput) input);
    }

    @Override
    public void updateValue(Object input) {
        setValue((FlagInput) input);
    }

    public void setValue(FlagInput value) {
        super.bind(value);
        splitOptions(value == null ? "" : value.getCaption());
        if (value != null && !TextUtils.isEmpty(value.getKey()))
            ((FlagInput) this.value).setKey(value.getKey());
    }

    @Override
    public String getValueText() {
        String separator = getSeparator();
        // Returns the raw selected key, or "" when it is null or the field is unbound.
        return separator == null ? "" : separator;
    }

    private void splitOptions(String separates) {
        ArrayList<String> luaSource = new ArrayList<String>();
        ArrayList<String> contents = new ArrayList<String>();
        if (!TextUtils.isEmpty(separates)) {
            for (String option : FormatUtils.splitToList(separates)) {
                String[] options = option.split(",");
                // An entry with two parts gives key and label; one with three parts shows the
                // third and second parts joined by " / ", so b,Banana,B shows as B / Banana.
                // Entries with any other part count are skipped.
                if (options.length == 2) {
                    luaSource.add(options[0]);
                    contents.add(options[1]);
                } else if (options.length == 3) {
                    luaSource.add(options[0]);
                    contents.add(String.format("%s / %s", options[2], options[1]));
                }
            }
            fillOptions(luaSource, contents);
        } else {
            fillOptions(null, null);
        }
    }

    private void fillOptions(ArrayList<String> luaSource, ArrayList<String> contents) {
        // Both lists are cleared first, so options from an earlier binding never remain; a null or
        // empty list leaves them empty.
        values.clear();
        if (luaSource != null && luaSource.size() > 0) {
            values.addAll(luaSource);
        }
        displayValues.clear();
        if (contents != null && contents.size() > 0) {
            displayValues.addAll(contents);
        }
    }

    @Override
    public List<String> parseFormat() {
        // Returns the live label list, which the next setValue clears and refills.
        return displayValues;
    }

    @Override
    public String getOption(int index) {
        // The index must be within values, or get throws.
        return values.get(index);
    }

    @Override
    public List<String> getValues() {
        return values;
    }

    @Override
    public boolean isMultiple() {
        return ((FlagInput) value).isFlagged();
    }

    @Override
    public CharSequence createValue() {
        String key = ((FlagInput) value).getKey();
        if (isMultiple()) {
            // Unknown keys are skipped and labels are joined with a full-width comma. With options
            // a,Apple and b,Banana,B, the key a,x,b shows as Apple，B / Banana.
            if (TextUtils.isEmpty(key)) {
                return "";
            }
            String[] keys = key.split(",");
            String finalKeys = "";
            for (int i = 0; i < keys.length; i++) {
                String valueKey = keys[i];
                int index = values.indexOf(valueKey);
                if (index >= 0) {
                    if (finalKeys.length() > 0) {
                        finalKeys += "，";
                    }
                    finalKeys += displayValues.get(index);
                }
            }
            return finalKeys;
        } else {
            int index = values.indexOf(key);
            if (index < 0) {
                // In single mode, a key that matches no option shows as null rather than "".
                return null;
            } else {
                return displayValues.get(index);
            }
        }
    }

    @Override
    public void onUpdateValue(Bundle result) {
        // An empty or null bundle is ignored. A missing RESULT_VALUE stores a null key.
        if (result != null && result.size() > 0) {
            final String key = result.getString("RESULT_VALUE");
            ((FlagInput) value).setKey(key);
        }
    }

    @Override
    public String getSeparator() {
        return this.value == null ? "" : ((FlagInput) value).getKey();
    }

    @Override
    public CharSequence getSubtitle() {
        return null;
    }

    @Override
    public CharSequence getSummary() {
        return null;
    }
}
