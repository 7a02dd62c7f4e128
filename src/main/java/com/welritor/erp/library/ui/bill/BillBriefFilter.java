/*
 * Holds a filter code and its FilterValue list, the same pair that
 * BillBriefDataController.changeFilter takes; newFilters sets both, and the list is kept as
 * passed, not copied.
 */
package com.welritor.erp.library.ui.bill;

import com.welritor.erp.library.model.FilterValue;

import java.util.List;

public class BillBriefFilter {
    private String code;
    private List<FilterValue> filters;

    public static BillBriefFilter newFilters(String code, List<FilterValue> filters) {
        BillBriefFilter filter = new BillBriefFilter();
        filter.setCode(code);
        filter.setFilters(filters);
        return filter;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<FilterValue> getFilters() {
        return filters;
    }

    public void setFilters(List<FilterValue> filters) {
        this.filters = filters;
    }
}
