/*
 * Full-width template row that holds an identifier, a value text and a parameter map.
 */
package com.welritor.xsupport.ui.dataformat.item;

import java.util.HashMap;
import java.util.Map;

/**
 * 模版显示
 */

public class CustomBaseItem extends BaseItem {

    public final String primaryKey;
    public final CharSequence value;
    public final Map<String, String> params;

    public CustomBaseItem(String primaryKey, CharSequence valueText, Map<String, String> paramsMap) {
        super(1);
        this.primaryKey = primaryKey;
        this.value = valueText;
        // params is always a new HashMap, left empty when paramsMap is null or empty, so later
        // changes to the caller's map don't reach it.
        params = new HashMap<>();
        if (paramsMap != null && paramsMap.size() > 0) {
            params.putAll(paramsMap);
        }
    }

}
