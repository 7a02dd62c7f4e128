/*
 * Parses bracketed settings text into a table-code to template-GUID map. The whole text is
 * upper-cased first, so keys and GUIDs come out in upper case. Each [..] block starting with
 * MUTILISTTABLE gives a key from the parenthesis in its first comma part and semicolon-separated
 * CODE.GUID pairs from its second part; for example "[MUTILISTTABLE(K),A.G1;B.G2]" sets key K and
 * maps A to G1 and B to G2.
 */
package com.welritor.erp.library.ui.bill;

import android.util.Pair;

import com.welritor.rcp.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maps table codes to bill template guids. The constructor seeds one entry, and
 * checkMultiTablesSetting adds more.
 */
public class BillBriefJump {

    /**
     * Set from the last MUTILISTTABLE block processed; null when there is none, which makes
     * isMultiTable false.
     */
    public String key;

    private HashMap<String, String> billTemplateGuids = new HashMap();

    public BillBriefJump(String key, String billTemplateGuid) {
        this.billTemplateGuids.put(key, billTemplateGuid);
    }

    public void checkMultiTablesSetting(String setting) {
        // Cleared first, so an empty setting leaves the object reporting a single table.
        key = null;
        if (StringUtils2.isEmpty(setting)) {
            return;
        }
        setting = setting.toUpperCase();
        Pattern pattern = Pattern.compile("\\[(.*?)\\]");
        Matcher matcher = pattern.matcher(setting);
        ArrayList<String> result = new ArrayList();
        while (matcher.find()) {
            result.add(matcher.group(1)); //收集方括号内的内容
        }

        for (String s : result) {
            if (s.startsWith("MUTILISTTABLE")) {
                String[] value = s.split(",");
                key = extractParenthesized(value[0]);

                if (!StringUtils2.isEmpty(key)) {
                    addTableMappings(value[1]);
                }
            }
        }
    }

    /**
     * Returns the text inside the first parentheses, or null when there are none.
     */
    private String extractParenthesized(String value) {
        String result = null;
        Pattern pattern = Pattern.compile("\\((.*?)\\)");
        Matcher matcher = pattern.matcher(value);
        if (matcher.find()) {
            result = matcher.group(1);
        }
        return result;
    }

    private void addTableMappings(String value) {
        String[] keyValues = value.split(";");
        if (keyValues != null && keyValues.length > 0) {
            for (String keyValue : keyValues) {
                Pair<String, String> tableColumn = parseTableColumn(keyValue);
                if (tableColumn != null) {
                    billTemplateGuids.put(tableColumn.first, tableColumn.second);
                }
            }
        }
    }

    private Pair<String, String> parseTableColumn(String value) {
        String[] tokens = value.split("\\.");//字符串需要两次转译
        // Entries without exactly one dot, such as "A" or "A.B.C", are skipped.
        if (tokens == null || tokens.length != 2) {
            return null;
        }
        return new Pair<>(tokens[0], tokens[1]);
    }

    public String getBillTemplateGuid(String tableCode) {
        return billTemplateGuids.get(tableCode);
    }

    public boolean isMultiTable() {
        return !StringUtils2.isEmpty(key);
    }

}
