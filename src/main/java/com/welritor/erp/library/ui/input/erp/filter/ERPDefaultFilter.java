/*
 * Builds the "KEYFIELD" filter group from a data table, one template per row, using each row's
 * FTEXT column as its name. A special date item is built only when specialDateEnabled is true, and
 * it is initialised to false here. When built, it finds the "[起始日期]" and "[结束日期]" rows and appends
 * a period selector followed by start and end date templates. The main loop then skips rows that
 * the special item excludes. When the period type changes, the selector's delegate looks up the
 * two date templates by key, sets their dates and toggles whether they can be edited.
 * createFilterField maps every template's value to a field whose type code depends on the value
 * type.
 */
package com.welritor.erp.library.ui.input.erp.filter;

import android.content.Context;
import android.text.TextUtils;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.bi.BIChartUtils;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.model.FilterField;
import com.welritor.erp.library.model.FilterValue;
import com.welritor.erp.library.ui.input.erp.filter.items.ERPFilterItem;
import com.welritor.erp.library.ui.input.erp.filter.items.ERPFilterSpecialItem;
import com.welritor.erp.library.ui.input.erp.pages.IPageTemplate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ERPDefaultFilter extends ERPFilter {
    /**
     * While false, tryCreateSpecialDateFilterItem returns null at once and every table row gets
     * its own template.
     */
    private boolean specialDateEnabled = false;

    public ERPDefaultFilter(Context context, String currCookieKey, RCPDataTable dataTable) {
        super(context, currCookieKey);
        setKey("KEYFIELD");
        setName("基础条件");
        // A null table counts as zero rows, leaving the group empty.
        int rowsCount = dataTable != null ? dataTable.RowsCount() : 0;
        if (rowsCount > 0) {
            ERPFilterSpecialItem specialItem = tryCreateSpecialDateFilterItem(context, dataTable);
            for (int i = 0; i < rowsCount; i++) {
                String name = RCPDataTableCellUtils.getString(dataTable, i, "FTEXT");
                // The special item has already appended its own date templates, so rows it
                // excludes are not added a second time.
                if (specialItem == null || !specialItem.exclude(name)) {
                    ERPFilterItem lookupFilterItem = new ERPFilterItem(dataTable, i);
                    ERPFilterTemplate template = createFilterTemplate(lookupFilterItem);
                    addLastTemplate(template);
                }
            }
        }
    }

    protected ERPFilterSpecialItem tryCreateSpecialDateFilterItem(Context context, RCPDataTable dataTable) {
        if (!specialDateEnabled) {
            return null;
        }
        int rowsCount = dataTable.RowsCount();
        int startIndex = -1;
        int endIndex = -1;
        // The scan stops at the first row that is neither date row once both are found; a name
        // repeated before that point makes the later index win.
        for (int i = 0; i < rowsCount; i++) {
            String name = RCPDataTableCellUtils.getString(dataTable, i, "FTEXT");
            if (TextUtils.equals(name, "[起始日期]")) {
                startIndex = i;
            } else if (TextUtils.equals(name, "[结束日期]")) {
                endIndex = i;
            } else if (startIndex != -1 && endIndex != -1) {
                break;
            }
        }
        // Both rows must exist; with only one of them nothing is appended and null is returned.
        if (startIndex != -1 && endIndex != -1) {
            ERPFilterSpecialItem specialItem = new ERPFilterSpecialItem();
            specialItem.setKey("BI_SPECIAL_DATE");
            specialItem.setName("日期间隔");
            // Appended before the two date templates, so the selector is displayed above them.
            ERPFilterTemplate specialDateTemplate = createSpecialFilterTemplate(specialItem);
            addLastTemplate(specialDateTemplate);

            ERPFilterItem startDateItem = new ERPFilterItem(dataTable, startIndex);
            // The key is forced to the row text so that findTemplate in the date delegate can
            // locate this template by that exact string.
            startDateItem.setKey("[起始日期]");
            ERPFilterTemplate templateStartDate = createFilterTemplate(startDateItem);
            addLastTemplate(templateStartDate);

            ERPFilterItem endDateItem = new ERPFilterItem(dataTable, endIndex);
            endDateItem.setKey("[结束日期]");
            ERPFilterTemplate templateEndDate = createFilterTemplate(endDateItem);
            addLastTemplate(templateEndDate);
            return specialItem;
        }
        return null;
    }

    protected ERPFilterTemplate createSpecialFilterTemplate(ERPFilterSpecialItem item) {
        ERPFilterSpecialDateTemplate template = new ERPFilterSpecialDateTemplate(new ERPFilterSpecialDateTemplate.DateDelegate() {
            @Override
            public void onDateSpaceTypeChanged(int type) {
                // Type 0 disables both date rows and any other type enables them; both dates are
                // recalculated for every type.
                boolean enable = type != 0;
                Date start = BIChartUtils.formatDate(true, type);
                Date end = BIChartUtils.formatDate(false, type);
                IPageTemplate startTemplate = findTemplate("[起始日期]");
                IPageTemplate endTemplate = findTemplate("[结束日期]");
                // If either date template is missing, nothing changes; the casts assume both keyed
                // templates are date templates.
                if (startTemplate != null && endTemplate != null) {
                    ERPFilterDateTemplate startDateTemplate = (ERPFilterDateTemplate) startTemplate;
                    startDateTemplate.setEnable(enable);
                    startDateTemplate.setFilterValue(start);
                    ERPFilterDateTemplate endDateTemplate = (ERPFilterDateTemplate) endTemplate;
                    endDateTemplate.setEnable(enable);
                    endDateTemplate.setFilterValue(end);
                }
            }
        });
        template.updateValue(item);
        return template;
    }

    @Override
    public List<FilterField> createFilterField() {
        List<FilterField> templateValues = new ArrayList<>();
        for (ERPFilterTemplate template : templates) {
            templateValues.add(toFilterField(template.createFilterValue()));
        }
        return templateValues;
    }

    private FilterField toFilterField(FilterValue value) {
        FilterField filterField;
        // Value type 0 becomes field type "2", type 3 (used by checkbox templates) becomes "3",
        // all others "0"; only the first value element is sent.
        if (value.type == 0) {
            filterField = new FilterField(value.key, "2", value.value[0]);
        } else if (value.type == 3) {
            filterField = new FilterField(value.key, "3", value.value[0]);
        } else {
            filterField = new FilterField(value.key, "0", value.value[0]);
        }
        return filterField;
    }
}
