package com.welritor.android.network.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain table: a name, text extras and rows of column -> text. JSON form (see {@link RCPJsonUtils}):
 * {@code {"name":"T","extra":{"k":"v"},"data":[{"COL":"value"}]}}.
 */
public class SimpleDataTable {

    private final String name;
    private final Map<String, String> extra;
    private final List<LinkedHashMap<String, String>> data;

    public SimpleDataTable(String name, Map<String, String> extra, List<LinkedHashMap<String, String>> data) {
        this.name = name;
        this.extra = extra;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public List<LinkedHashMap<String, String>> getData() {
        return data;
    }

    public int size() {
        return data.size();
    }

    /**
     * The template held in the extra {@code extraKey} with each {COLUMN} replaced by that row's value ("" for a
     * missing value); "" when the table has no such extra.
     */
    public String replaceValue(int row, String extraKey) {
        String template = extra.get(extraKey);
        if (template == null) {
            return "";
        }
        Map<String, String> values = data.get(row);
        StringBuilder result = new StringBuilder();
        int start = 0;
        int open;
        while ((open = template.indexOf('{', start)) >= 0) {
            int close = template.indexOf('}', open);
            if (close < 0) {
                break;
            }
            String value = values.get(template.substring(open + 1, close));
            result.append(template, start, open).append(value == null ? "" : value);
            start = close + 1;
        }
        return result.append(template.substring(start)).toString();
    }
}
