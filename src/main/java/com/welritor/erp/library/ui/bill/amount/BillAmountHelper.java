/*
 * Builds per-column summary totals for a bill table, from either an RCPDataTable or a
 * BillTableItem. A BillAmountItem is created for each column that is not hidden and has a SUMMARY
 * property, with the column name as key, TITLE as caption and DECIMALPLACES as precision. The item
 * is kept only if checkSafe passes, then it is fed the cell value of either every row or just the
 * listed rows. createAmountType maps a summary name to BillAmountType.
 */
package com.welritor.erp.library.ui.bill.amount;

import android.text.TextUtils;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.helper.StringHelper;
import com.welritor.erp.library.ui.bill.BillTableItem;

import java.util.ArrayList;
import java.util.List;

public class BillAmountHelper {

    /**
     * Matching is case-insensitive: "sum", "Sum" and "SUM" all give SUM, and any other non-empty
     * name gives NULL. An empty or null name throws NullPointerException.
     */
    public static BillAmountType createAmountType(String amountTypeName) {
        if (TextUtils.isEmpty(amountTypeName)) {
            throw new NullPointerException("合计类型不能为空");
        }
        if (amountTypeName.equalsIgnoreCase("COUNT")) {
            return BillAmountType.COUNT;
        } else if (amountTypeName.equalsIgnoreCase("SUM")) {
            return BillAmountType.SUM;
        } else if (amountTypeName.equalsIgnoreCase("AVG")) {
            return BillAmountType.AVG;
        }
        return BillAmountType.NULL;
    }

    /**
     * Same as passing null positions, so every row is totalled.
     */
    public static List<BillAmountItem> createAmountData(RCPDataTable rcpDataTable) {
        return createAmountData(rcpDataTable, null);
    }

    public static List<BillAmountItem> createAmountData(RCPDataTable rcpDataTable, List<Integer> dataPositions) {
        List<BillAmountItem> amountItems = new ArrayList<>();
        if (rcpDataTable == null) {
            return amountItems;
        }
        int columnCount = rcpDataTable.ColumnsCount();
        for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
            String hidden = rcpDataTable.GetColExtendedPropertity(columnIndex, "HIDDEN");
            // Columns with HIDDEN empty or "0" are totalled; e.g. HIDDEN "1" skips the column.
            boolean enabled = TextUtils.isEmpty(hidden) || hidden.equals("0");
            if (enabled) {
                String summary = rcpDataTable.GetColExtendedPropertity(columnIndex, "SUMMARY");
                // Only columns with a non-empty SUMMARY get an item, so the constructor never sees
                // an empty type name.
                if (!TextUtils.isEmpty(summary)) {
                    String key = rcpDataTable.GetColumnName(columnIndex);
                    String caption = rcpDataTable.GetColExtendedPropertity(columnIndex, "TITLE");
                    BillAmountItem amountItem = new BillAmountItem(key, caption, summary);
                    String decimalPlaces = rcpDataTable.GetColExtendedPropertity(columnIndex, "DECIMALPLACES");
                    amountItem.setAmountPlace(formatDecimalPlace(decimalPlaces));
                    // Drops columns with an empty name or an unknown summary such as "MAX", which
                    // would map to NULL.
                    if (amountItem.checkSafe()) {
                        amountItems.add(amountItem);
                    }
                }
            }
        }
        // Rows are the outer loop and each item takes one value per row. A listed position
        // appearing twice is counted twice, and an empty list leaves every total at zero.
        if (dataPositions == null) {
            int rowCount = rcpDataTable.RowsCount();
            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                for (BillAmountItem amountItem : amountItems) {
                    amountItem.add(StringHelper.obj2Strchar(rcpDataTable.GetDataCell(rowIndex, amountItem.getKey())));
                }
            }
        } else {
            for (int dataPosition : dataPositions) {
                for (BillAmountItem amountItem : amountItems) {
                    amountItem.add(StringHelper.obj2Strchar(rcpDataTable.GetDataCell(dataPosition, amountItem.getKey())));
                }
            }
        }
        return amountItems;
    }

    /**
     * Empty or null gives 0 and "2" gives 2; non-numeric text throws NumberFormatException, and a
     * negative result is clamped to 0 by setAmountPlace.
     */
    public static int formatDecimalPlace(String decimalPlaces) {
        return TextUtils.isEmpty(decimalPlaces) ? 0 : Integer.parseInt(decimalPlaces);
    }

    /**
     * Uses the same column selection as the RCPDataTable version, reading column metadata through
     * getColExtra.
     */
    public static List<BillAmountItem> createAmountData(BillTableItem tableItem, List<Integer> dataPositions) {
        List<BillAmountItem> amountItems = new ArrayList<>();
        if (tableItem == null) {
            return amountItems;
        }
        int columnCount = tableItem.getColCount();
        for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
            String hidden = tableItem.getColExtra(columnIndex, "HIDDEN");
            boolean enabled = TextUtils.isEmpty(hidden) || hidden.equals("0");
            if (enabled) {
                String summary = tableItem.getColExtra(columnIndex, "SUMMARY");
                if (!TextUtils.isEmpty(summary)) {
                    String key = tableItem.getColName(columnIndex);
                    String caption = tableItem.getColExtra(columnIndex, "TITLE");
                    BillAmountItem amountItem = new BillAmountItem(key, caption, summary);
                    String decimalPlaces = tableItem.getColExtra(columnIndex, "DECIMALPLACES");
                    amountItem.setAmountPlace(formatDecimalPlace(decimalPlaces));
                    if (amountItem.checkSafe()) {
                        amountItems.add(amountItem);
                    }
                }
            }
        }
        if (dataPositions == null) {
            int rowCount = tableItem.getRowCount();
            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                for (BillAmountItem amountItem : amountItems) {
                    // The value from getCellFormatValue goes to add, which parses it with
                    // BigDecimal for SUM and AVG, so it must be a plain decimal or empty.
                    amountItem.add(tableItem.getCellFormatValue(rowIndex, amountItem.getKey(), null));
                }
            }
        } else {
            for (int dataPosition : dataPositions) {
                for (BillAmountItem amountItem : amountItems) {
                    amountItem.add(tableItem.getCellFormatValue(dataPosition, amountItem.getKey(), null));
                }
            }
        }
        return amountItems;
    }
}
