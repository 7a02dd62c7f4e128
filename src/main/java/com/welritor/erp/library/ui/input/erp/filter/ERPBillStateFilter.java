/*
 * Builds a filter group keyed BILLSTATE from a text spec. In the spec, groups are separated by
 * "|", entries within a group by ";", and key and value within an entry by "&". Each group becomes
 * one lookup item: its first entry is the display name and the remaining entries are its key/value
 * options. createFilterField joins the first value of every template into one "[单据状态]" field.
 */
package com.welritor.erp.library.ui.input.erp.filter;

import android.content.Context;

import com.welritor.erp.library.model.FilterField;
import com.welritor.erp.library.model.FilterValue;
import com.welritor.erp.library.ui.input.erp.filter.items.ERPLookupFilterItem;

import java.util.ArrayList;
import java.util.List;

public class ERPBillStateFilter extends ERPFilter {

    public static class ERPBillStateFilterItem extends ERPLookupFilterItem {

        public ERPBillStateFilterItem() {
            // No source table and index -1, so key, name and options must all be set from the spec
            // text by the constructor.
            super(null, -1);
        }

    }


    public ERPBillStateFilter(Context context, String currCookieKey, String item) {
        super(context, currCookieKey);
        setKey("BILLSTATE");
        setName("单据");
        String[] gpArray = item.split("\\|");
        for (int i = 0; i < gpArray.length; i++) {
            ERPBillStateFilterItem lookupFilterItem = new ERPBillStateFilterItem();
            ArrayList<String> values = new ArrayList<>();
            ArrayList<String> keys = new ArrayList<>();
            String[] item_array = gpArray[i].split(";");
            for (int j = 0; j < item_array.length; j++) {
                if (j == 0) {
                    // Keys are numbered by group index, so the spec "A;x&1|B;y&2" yields
                    // KEY_BILL_0 for A and KEY_BILL_1 for B.
                    lookupFilterItem.setKey(String.format("KEY_BILL_%d", i));
                    lookupFilterItem.setName(item_array[0]);
                    // The template is created and appended as soon as the name is known, while the
                    // item's options are filled in only after the inner loop finishes.
                    ERPFilterTemplate billTemplate = createFilterTemplate(lookupFilterItem);
                    addLastTemplate(billTemplate);
                } else {
                    String[] item_key_values = item_array[j].split("&");
                    // An entry without "&" keeps its whole text as key and gets an empty value, so
                    // "x" gives key "x" and value "".
                    values.add(item_key_values.length > 1 ? item_key_values[1] : "");
                    keys.add(item_key_values[0]);
                }
            }
            lookupFilterItem.setKeyValue(values, keys);
        }
    }

    @Override
    public List<FilterField> createFilterField() {
        List<FilterField> templateValues = new ArrayList<>();
        FilterField filterField = null;
        String value = "";
        for (ERPFilterTemplate template : templates) {
            FilterValue fvTemplate=template.createFilterValue();
            // Every value is prefixed with a space, so templates returning "a" and "b" give " a
            // b"; with no templates the field value stays "".
            value =  value + " " +fvTemplate.value[0];
        }
        filterField = new FilterField("[单据状态]", "0", value);
        templateValues.add(filterField);
        return templateValues;
    }
    /**
     * Same field name and type code as createFilterField, but with an empty value.
     */
    public static  FilterField createEmptyFilterField(){
        return  new FilterField("[单据状态]", "0", "");
    }
}
