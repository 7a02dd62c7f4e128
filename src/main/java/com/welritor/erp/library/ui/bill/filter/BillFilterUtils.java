/*
 * Turns collected filter values into a name-to-text map describing the active filter, formatting
 * each value array by its filter type.
 */
package com.welritor.erp.library.ui.bill.filter;

import android.text.TextUtils;

import com.welritor.erp.library.model.FilterValue;

import java.util.HashMap;
import java.util.List;

public class BillFilterUtils {
    /**
     * 构建过滤器描述信息项
     *
     * @return 过滤说明
     */
    public static HashMap<String, String> createFilterDesc(List<FilterValue> values) {
        HashMap<String, String> billFilterDesc = new HashMap<>();
        // Keyed by display name, so two filters with the same name keep only the later text.
        for (FilterValue filterValue : values) {
            switch (filterValue.type) {
                case BillFilterType.DATE_SPECIAL: {
                    // The array is [choice, label, begin, end] as built by
                    // BillSpecialDateFilterPreference; choice "0" (custom) shows both dates, and
                    // any other choice shows its label.
                    String[] specialValue = filterValue.value;
                    String specialDate = "";
                    if (TextUtils.equals(specialValue[0], "0")) {
                        specialDate = String.format("起始日期:%s 结束日期:%s", specialValue[2], specialValue[3]);
                    } else {
                        specialDate = specialValue[1];
                    }
                    billFilterDesc.put(filterValue.name, specialDate);
                }
                break;
                case BillFilterType.LOOKUP: {
                    String entry = filterValue.value[1];
                    billFilterDesc.put(filterValue.name, entry);
                }
                break;
                case BillFilterType.DATASELECT:{
                    // A code range: ["x","A01","A09"] gives "A01-A09", and a two-element array
                    // gives "A01-" with an empty end.
                    String sCode = filterValue.value[1];
                    String eCode = filterValue.value.length>2?filterValue.value[2]:"";
                    String code=sCode+"-"+eCode;
                    billFilterDesc.put(filterValue.name, code);
                }
                    break;
                case BillFilterType.TEXT:
                // Text and all other types show the first element.
                default: {
                    billFilterDesc.put(filterValue.name, filterValue.value[0]);
                }
                break;
            }
        }
        return billFilterDesc;
    }
}
