/*
 * Chooses which table columns fill a list item's title lines, value lines and bubbles. create
 * takes the column groups from the table's ITEMFORMAT property when that property starts with "[".
 * Otherwise it takes the first two visible columns as titles and the next three as values. Bubble
 * columns are always the columns whose names end in '#', whether or not they are hidden or already
 * used. createBubbleValues then turns one row of those columns into the map that DataSelectBubble
 * renders.
 */
package com.welritor.erp.library.ui.components;

import android.text.TextUtils;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.helper.FormatUtil;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.ui.ItemBlockNormal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class DataSelectItemBlock extends ItemBlockNormal {

    /**
     * Filled by copying the constructor argument, so later changes to the caller's list do not
     * reach this block.
     */
    private final List<String> bubbleColumns = new ArrayList<String>();

    public DataSelectItemBlock(List<String> titleColumns, List<String> valueColumns, List<String> bubbleColumns) {
        super(titleColumns, valueColumns);
        if (bubbleColumns != null && bubbleColumns.size() > 0) {
            this.bubbleColumns.addAll(bubbleColumns);
        }
    }

    /**
     * Keys are full column names, so their trailing '#' count still selects the bubble style.
     * Empty formatted values are left out, and entry order follows bubbleColumns.
     */
    public LinkedHashMap<String, String> createBubbleValues(RCPDataTable dataTable, int rowIndex) {
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        for (String column : bubbleColumns) {
            String value = RCPDataTableCellUtils.cellFormatValue(dataTable, rowIndex, column);
            if (!TextUtils.isEmpty(value)) {
                result.put(column, value);
            }
        }
        return result;
    }

    public static DataSelectItemBlock create(RCPDataTable mTable) {
        String itemFormat = null;
        if(mTable != null) itemFormat = mTable.isExistExtendedPropertyKey("ITEMFORMAT") ? mTable.GetExtendedPropertity("ITEMFORMAT") : null;
        List<String> topColumnNames = null;
        List<String> bottomColumnNames = null;
        if (itemFormat != null && itemFormat.startsWith("[")) {//如果格式化语句存在
            // The format is upper-cased before parsing, so the column names taken from it are
            // upper case.
            ArrayList<String> f = FormatUtil.StringFormatTOArrayList(itemFormat.toUpperCase());
            int formatCount = f == null ? 0 : f.size();
            // Fewer than two parsed groups throws. The first group is a comma list of title
            // columns and the second a comma list of value columns.
            if (formatCount < 2) {
                throw new ArrayIndexOutOfBoundsException("数据现显示块配置错误");
            }
            topColumnNames = Arrays.asList(f.get(0).split(","));
            // An empty second group gives an item with no value columns.
            if (TextUtils.isEmpty(f.get(1))) {
                bottomColumnNames = new ArrayList<String>();
            } else {
                bottomColumnNames = Arrays.asList(f.get(1).split(","));
            }
        } else {
            int colCount = 0;

            topColumnNames = new ArrayList<>();
            bottomColumnNames = new ArrayList<>();
            for (String cName : mTable.ColumnNames) {
                boolean hidden = false;
                if (mTable.isExistColExtendedPropertityKey(cName, "HIDDEN")) {
                    String hiddenValue = mTable.GetColExtendedPropertity(cName, "HIDDEN");
                    // Only a HIDDEN value of "1" hides a column here, so a value such as "2" stays
                    // visible. DataSelectDetailAdapter, by contrast, shows only empty or "0"
                    // values.
                    hidden = TextUtils.equals(hiddenValue, "1") ? true : false;
                }
                if (!hidden) {
                    // Only visible columns are counted. For example, with columns A, B(hidden), C,
                    // D, E, F, G: titles are A and C, values are D, E and F, and the loop stops at
                    // G.
                    if (colCount == 0 || colCount == 1) {
                        topColumnNames.add(cName);
                    } else if (colCount == 2 || colCount == 3 || colCount == 4) {
                        bottomColumnNames.add(cName);
                    } else {
                        break;
                    }
                    colCount++;
                }
            }
        }
        ArrayList<String> bubbleColumnNames = new ArrayList<>();
        // Scans every column, including hidden ones and ones already used as title or value.
        for (String cName : mTable.ColumnNames) {
            if (cName.endsWith("#")) {
                bubbleColumnNames.add(cName);
            }
        }
        return new DataSelectItemBlock(topColumnNames, bottomColumnNames, bubbleColumnNames);
    }


}
