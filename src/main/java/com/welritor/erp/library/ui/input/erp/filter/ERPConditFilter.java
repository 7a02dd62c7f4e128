/*
 * Builds a one-template "GROUPCONDIT" filter for choosing group-by fields from a spec whose
 * entries are separated by "|" and written as "key;value". createFilterField reads the template's
 * two-part value: comma-separated field keys and "+"-separated titles. It pairs them by position
 * into "[分组依据字段名和标题]" and passes the raw key list as "[分组依据]". It also records how many titles
 * there were, so getFixedSize reports 0 until createFilterField has run at least once.
 */
package com.welritor.erp.library.ui.input.erp.filter;

import android.content.Context;

import com.welritor.erp.library.model.FilterField;
import com.welritor.erp.library.model.FilterValue;
import com.welritor.erp.library.ui.input.erp.filter.items.ERPLookupFilterItem;
import com.welritor.erp.library.ui.input.erp.template.ERPInputTemplate;

import java.util.ArrayList;
import java.util.List;

public class ERPConditFilter  extends ERPFilter {
    /**
     * Written only by createFilterField; holds the title count from the most recent build.
     */
    private int groupFieldCount = 0;

    public ERPConditFilter(Context context, String currCookieKey, String item) {
        super(context, currCookieKey);
        setKey("GROUPCONDIT");
        setName("汇总选择");
        ERPGroupConditFilterItem conditFilterItem = new ERPGroupConditFilterItem(item);
        ERPFilterTemplate template = createFilterTemplate(conditFilterItem);
        addLastTemplate(template);
    }

    @Override
    public List<FilterField> createFilterField() {
        List<FilterField> templateValues = new ArrayList<>();
        FilterField filterField = null;
        String value = null;
        // With no template the returned list is empty and groupFieldCount keeps its previous
        // value.
        if (templates.size() > 0) {
            ERPFilterTemplate filterTemplate = templates.get(0);
            FilterValue filterValue = filterTemplate.createFilterValue();
            String[] values = filterValue.value;
            // The loop runs once per title, so the key list needs at least as many entries; values
            // {"A,B", "Name+Qty"} give "A Name,B Qty".
            String[] dataValues = values[1].split("\\+");
            String[] groupCondit = values[0].split(",");
            // Recorded here so getFixedSize can report how many grouping columns the last built
            // field listed.
            groupFieldCount = dataValues.length;

            value = "";
            for (int j = 0; j < dataValues.length; j++) {

                value += String.format("%1$s %2$s", groupCondit[j], dataValues[j]);

                // The separator is skipped after the last pair, so a single pair yields no
                // trailing comma.
                if (j != dataValues.length - 1) {
                    value += ",";
                }
            }
            filterField = new FilterField("[分组依据字段名和标题]", "0", value);
            templateValues.add(filterField);
            filterField = new FilterField("[分组依据]", "0", values[0]);
            templateValues.add(filterField);
        }
        return templateValues;
    }

    public int getFixedSize() {
        return groupFieldCount;
    }

    public static class ERPGroupConditFilterItem extends ERPLookupFilterItem {

        public ERPGroupConditFilterItem(String item) {
            super(null, -1);
            key = "KEY_GROUP";
            name = "汇总依据";
            defaultFilter = "";
            // lookup input
            inputType = ERPInputTemplate.INPUT_TYPE_ERP_LOOKUP;
            List<String> values = new ArrayList<>();
            List<String> keys = new ArrayList<>();
            String[] gpArray = item.split("\\|");
            for (int i = 0; i < gpArray.length; i++) {
                String[] item_key_values = gpArray[i].split(";");
                // Each entry must have text after ";" because index 1 is read unconditionally;
                // "CODE;Code" adds key "CODE" with value "Code".
                values.add(item_key_values[1]);
                keys.add(item_key_values[0]);
            }
            setKeyValue(values, keys);
        }

    }
}
