/*
 * Holds the single chosen item of a data-select filter field and turns it into display text, a
 * data value and a FilterValue. A choice is stored twice: selectedCodes keeps codes in order and
 * selectedItems maps each code to its Item, so the two must be changed together, as setFilterValue
 * does. A picker result reaches setFilterValue through onUpdateValue, while updateRefreshResult
 * builds Items from the first three columns of a fetched RCPDataTable and passes them to
 * setSelectedResult. updateValue records the entry's dataSelectType, which getSelectSourceCode
 * later returns.
 */
package com.welritor.erp.library.ui.input.erp.filter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.model.FilterValue;
import com.welritor.erp.library.ui.input.erp.ColumnCmdDelegate;
import com.welritor.erp.library.ui.input.erp.ColumnCommandConfig;
import com.welritor.erp.library.ui.input.erp.filter.items.ERPFilterItem;
import com.welritor.erp.library.ui.input.erp.pages.IERPDataSelectPageTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPDataSelectTemplate;
import com.welritor.erp.library.ui.input.erp.template.ERPInputTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ERPFilterDataSelectTemplate extends ERPFilterTemplate<ERPFilterItem, ERPDataSelectTemplate.Item> implements IERPDataSelectPageTemplate {
    public static final String RESULT_VALUE_GUID = "RESULT_VALUE_GUID";
    public static final String RESULT_VALUE_CODE = "RESULT_VALUE_CODE";
    public static final String RESULT_VALUE_NAME = "RESULT_VALUE_NAME";

    /**
     * Keyed by Item code, so a repeated code overwrites the earlier Item.
     */
    private final HashMap<String, ERPDataSelectTemplate.Item> selectedItems = new HashMap<>();
    /**
     * Holds the selection order; createValue and joinSelectedCodes walk this list and look each
     * code up in selectedItems.
     */
    private final List<String> selectedCodes = new ArrayList<>();

    private String selectSourceCode;
    private final String cookieKey;

    /**
     * Uses the cookie key "facade_app" when none is given.
     */
    public ERPFilterDataSelectTemplate() {
        this("facade_app");
    }

    public ERPFilterDataSelectTemplate(String cookieKey) {
        this.cookieKey = cookieKey;
    }

    @Override
    public Bundle createQuoteValue() {
        return new Bundle();
    }

    @Override
    public CharSequence createValue() {
        // Joins each selected Item's createValue("1") text with commas. For example, items showing
        // A and B give "A,B", and no selection gives an empty string.
        StringBuilder builder = new StringBuilder();
        for (String code : selectedCodes) {
            builder.append(formatItem(selectedItems.get(code)));
            builder.append(",");
        }
        String values = builder.toString();
        // Trims only when something was appended, so substring never runs on an empty string.
        if (!TextUtils.isEmpty(values)) {
            values = values.substring(0, values.length() - 1);
        }
        return values;
    }

    private String formatItem(ERPDataSelectTemplate.Item item) {
        // A code with no Item in selectedItems adds an empty segment instead of throwing.
        if (item == null) {
            return "";
        }
        return item.createValue("1");
    }

    @Override
    public int getInputType() {
        return ERPInputTemplate.INPUT_TYPE_ERP_DATA_SELECT;
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public String getCookieKey() {
        return this.cookieKey;
    }

    /**
     * With single select only row 0 becomes an Item, otherwise every row does. A null or empty
     * table leaves the current choice untouched, because setSelectedResult is skipped.
     */
    public void updateRefreshResult(RCPDataTable table) {
        final List<ERPDataSelectTemplate.Item> items = new ArrayList<>();

        int rCount = (table == null) ? 0 : table.RowsCount();

        // isMultiSelect returns false here, so the loop below runs only when rCount is 0 and adds
        // nothing.
        if (!isMultiSelect() && rCount > 0) {
            items.add(createItem(table, 0));
        } else {
            for (int i = 0; i < rCount; i++) {
                items.add(createItem(table, i));
            }
        }
        if (items.size() > 0) {
            setSelectedResult(items);
        }
    }

    /**
     * Maps columns 0, 1 and 2 to guid, code and name. A table with fewer columns leaves the
     * missing fields empty; for example, two columns give an Item with an empty name.
     */
    private ERPDataSelectTemplate.Item createItem(RCPDataTable rcpDataTable, int rowIndex) {
        int cCount = rcpDataTable.ColumnNames.size();
        String guid = cCount >= 1 ? RCPDataTableCellUtils.getString(rcpDataTable, rowIndex, 0) : "";
        String code = cCount >= 2 ? RCPDataTableCellUtils.getString(rcpDataTable, rowIndex, 1) : "";
        String name = cCount >= 3 ? RCPDataTableCellUtils.getString(rcpDataTable, rowIndex, 2) : "";

        return new ERPDataSelectTemplate.Item(guid, code, name);
    }

    /**
     * Wraps one Item in a list for the list overload.
     */
    public void setSelectedResult(ERPDataSelectTemplate.Item item) {
        List<ERPDataSelectTemplate.Item> values = new ArrayList<>();
        values.add(item);
        setSelectedResult(values);
    }

    public void setSelectedResult(List<ERPDataSelectTemplate.Item> values) {
        // Both collections are cleared first so list and map stay in step.
        selectedItems.clear();
        selectedCodes.clear();
        if (values != null) {
            for (ERPDataSelectTemplate.Item item : values) {
            }
        }
        joinSelectedCodes();
    }

    @Override
    public String getSelectSourceCode() {
        return this.selectSourceCode;
    }

    @Override
    public HashMap<String, String> getOtherColumns() {
        return new HashMap<>();
    }

    @Override
    public boolean needCmdCheck() {
        return false;
    }

    @Override
    public void execCmd(final Context context, String cookieKey, String column, String inputInfo, String cmdName, final HashMap<String, String> dict, final ColumnCmdDelegate delegate) {

    }

    @Override
    public ColumnCommandConfig getCommandConfig() {
        return null;
    }

    @Override
    public void updateValue(ERPFilterItem entry) {
        super.updateValue(entry);
        // Stored after super.updateValue so that getSelectSourceCode reports this entry's
        // dataSelectType.
        selectSourceCode = entry.dataSelectType;
    }

    @Override
    public String getDataValue() {
        // Codes joined with commas, for example "A01,B02", or an empty string when nothing is
        // chosen.
        return joinSelectedCodes();
    }

    @Override
    public FilterValue createFilterValue() {
        FilterValue filterValue = new FilterValue();
        filterValue.key = getKey();
        filterValue.name = getName().toString();
        filterValue.type = 4;
        // Only the first code is sent. With nothing chosen the array still holds one empty string,
        // so it is never empty.
        if (selectedCodes.size() > 0) {
            filterValue.value = new String[]{selectedCodes.get(0)};
        } else {
            filterValue.value = new String[]{""};
        }
        return filterValue;
    }

    @Override
    public void onUpdateValue(Bundle resultValue) {
        if (resultValue != null && resultValue.size() > 0) {
            // Reads the Item list stored under "RESULT_VALUE" and keeps only its first Item.
            ArrayList<ERPDataSelectTemplate.Item> values = resultValue.getParcelableArrayList("RESULT_VALUE");
            if (values.size() > 0) {
                setFilterValue(values.get(0));
            }
        }
    }

    @Override
    public void setFilterValue(ERPDataSelectTemplate.Item o) {
        // Replaces any prior choice so that exactly one code is held, keeping the list and the map
        // in step.
        selectedItems.clear();
        selectedCodes.clear();

        //生成数据
        selectedCodes.add(o.code);
        selectedItems.put(o.code, o);
    }

    /**
     * The same comma join as createValue, but over the raw codes.
     */
    private String joinSelectedCodes() {
        StringBuilder builder = new StringBuilder();
        for (String code : selectedCodes) {
            builder.append(code);
            builder.append(",");
        }
        String codes = builder.toString();
        if (!TextUtils.isEmpty(codes)) {
            codes = codes.substring(0, codes.length() - 1);
        }
        return codes;
    }
}
