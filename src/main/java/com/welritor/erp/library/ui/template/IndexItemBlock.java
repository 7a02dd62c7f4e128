/*
 * Decides which columns of an RCPDataTable a list row shows: title columns, subtitle columns,
 * bubble columns whose names end in "#", and one optional index-key column. create builds the
 * layout from the table's ITEMFORMAT extended property when that value starts with "[". Otherwise
 * it uses the first visible columns. createBubbleValues then formats the bubble columns for a
 * single row.
 */
package com.welritor.erp.library.ui.template;

import android.text.TextUtils;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.helper.FormatUtil;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.ui.ItemBlockNormal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class IndexItemBlock extends ItemBlockNormal {

    /**
     * Copy of the bubble columns; it stays empty when the caller passes null or an empty list.
     */
    private final List<String> indexColumns = new ArrayList<>();
    public final String indexKey;

    IndexItemBlock(List<String> titleItems, List<String> subTitleItems, List<String> indexColumns, String indexKey) {
        super(titleItems, subTitleItems);
        if ((indexColumns != null) && (indexColumns.size() > 0)) {
            this.indexColumns.addAll(indexColumns);
        }
        this.indexKey = indexKey;
    }

    /**
     * Keys follow the order of indexColumns, which the LinkedHashMap keeps, so the bubbles appear
     * in table column order.
     */
    public LinkedHashMap<String, String> createBubbleValues(RCPDataTable dataTable, int row) {
        LinkedHashMap<String, String> outs = new LinkedHashMap<>();
        for (String index : indexColumns) {
            String value = RCPDataTableCellUtils.cellFormatValue(dataTable, row, index);
            outs.put(index, value);
        }
        return outs;
    }

    /**
     * Needs a non-null table, because both column loops read its ColumnNames even when no
     * ITEMFORMAT was found.
     */
    public static IndexItemBlock create(RCPDataTable dataTable) {
        String itemFormat = null;
        if (dataTable != null) {
            if (dataTable.isExistExtendedPropertyKey("ITEMFORMAT")) {
                itemFormat = dataTable.GetExtendedPropertity("ITEMFORMAT");
            }
        }
        String indexKey = null;
        List<String> titleItems = new ArrayList<>();
        List<String> subTitleItems = new ArrayList<>();
        // Default layout: the first two non-hidden columns become titles and the next three become
        // subtitles. For example, with columns A, B (HIDDEN=1), C, D, E, F, G the titles are A and
        // C and the subtitles are D, E and F. The loop stops once index reaches 5, so G is left
        // out.
        if (itemFormat == null || !itemFormat.startsWith("[")) {
            titleItems = new ArrayList<>();
            subTitleItems = new ArrayList<>();
            int index = 0;
            for (String name : dataTable.ColumnNames) {

                boolean hidden = false;
                if (dataTable.isExistColExtendedPropertityKey(name, "HIDDEN")) {
                    hidden = TextUtils.equals(dataTable.GetColExtendedPropertity(name, "HIDDEN"), "1");
                }
                if (hidden) {
                    continue;
                }
                switch (index) {
                    case 0:
                    case 1:
                        titleItems.add(name);
                        index++;
                        break;
                    case 2:
                    case 3:
                    case 4:
                        subTitleItems.add(name);
                        index++;
                        break;
                }
                if (index > 4)
                    break;
            }
        } else {
            // The format is upper-cased before parsing. Entry 0 lists the title columns and entry
            // 1 the subtitle columns, both comma-separated. The first key in entry 2 becomes the
            // index key. Arrays.asList gives fixed-size lists.
            ArrayList<String> formatList = FormatUtil.StringFormatTOArrayList(itemFormat.toUpperCase());
            int size = formatList == null ? 0 : formatList.size();

            if (size > 0) {
                String[] titleArray = formatList.get(0).split(",");
                titleItems = Arrays.asList(titleArray);
            }
            if (size > 1) {
                String format = formatList.get(1);
                String[] subValues = format.split(",");
                subTitleItems = Arrays.asList(subValues);
            }
            if (size > 2) {
                String format = formatList.get(2);
                if (!TextUtils.isEmpty(format)) {
                    String[] keys = format.split(",");
                    if (keys != null && keys.length > 0) {
                        indexKey = keys[0];
                    }
                }
            }
        }
        List<String> indexColumns = new ArrayList<>();

        // Bubble columns are taken from every column name ending in "#", in table order, whatever
        // the HIDDEN flag or ITEMFORMAT says.
        for (String name : dataTable.ColumnNames) {
            if (name.endsWith("#")) {
                indexColumns.add(name);
            }
        }
        return new IndexItemBlock(titleItems, subTitleItems, indexColumns, indexKey);
    }

}
