package com.welritor.xsupport.ui.input.template;

import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.xsupport.ui.input.model.RelationInputItem;
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;
import com.welritor.xsupport.ui.input.template.interfaces.IRelationTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A value that sets its related rows too. The page answers "[key,value]" pairs, e.g.
 * "[year,2020][month,5]"; each pair is kept in the data map and this row takes the pair of its own
 * key.
 */
public class RelationTemplate extends BaseInputTemplate<RelationInputItem> implements IRelationTemplate {
    private static final Pattern PAIR = Pattern.compile("\\[([^,\\]]*),([^\\]]*)\\]");

    private final Map<String, String> dataMap = new HashMap<>();

    @Override
    public void onUpdateValue(Bundle arg) {
        if (arg != null && arg.size() > 0) {
            String result = arg.getString("RESULT_VALUE");
            dataMap.clear();
            Matcher matcher = PAIR.matcher(result == null ? "" : result);
            while (matcher.find()) {
                dataMap.put(matcher.group(1), matcher.group(2));
            }
            // A plain value, such as a formula result, is this row's own value.
            setDataValue(dataMap.isEmpty() ? result : dataMap.get(getKey()));
        }
    }

    public void setDataValue(String dataValue) {
        value.setValue(dataValue);
    }

    public Map<String, String> getDataMap() {
        return dataMap;
    }

    /**
     * This row's key followed by the keys in its reference list.
     */
    @Override
    public List<String> getNextNextClassKeys() {
        List<String> keys = new ArrayList<>();
        keys.add(getKey());
        String references = value.getReferenceKeys();
        if (!TextUtils.isEmpty(references)) {
            for (String key : references.split(",")) {
                if (!keys.contains(key)) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }

    @Override
    public String getValueText() {
        return value.getValue();
    }

    @Override
    public CharSequence createValue() {
        return getFormatValue(value.getValue());
    }

    @Override
    public CharSequence getTip() {
        return null;
    }

    @Override
    public String getDataValue() {
        return value.getValue();
    }
}
