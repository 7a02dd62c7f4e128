/*
 * Static helpers for bill screens: one copies a node item's jump fields into a Bundle and sends it
 * through BillPostOffice, one parses a reference string into a BillReference, and the others build
 * one BillNodeItem per column for a single row of a data table or bill table.
 */
package com.welritor.erp.library.ui.bill;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.utils.FormatUtil;

import java.util.ArrayList;

public class BillUtils {
    /**
     * The receiver of the BillPostOffice delivery has to read the same four message_* keys; the
     * caption goes in as its toString() text.
     */
    public static void billNodeJump(Activity activity, BillNodeItem billNodeItem) {
        Bundle bundle = new Bundle();// 创建包袱
        bundle.putString("message_name", billNodeItem.jumpValue);
        bundle.putString("message_type", billNodeItem.jumpType);
        bundle.putString("message_title", billNodeItem.caption.toString());
        bundle.putString("message_value", billNodeItem.columnValue);
        BillPostOffice.send(activity, bundle);
    }

    /**
     * Returns null at the first failed check. The first element of the list that FormatUtil
     * returns must be "caption,table.field" with exactly one comma and one dot. For example,
     * "Amount,ORDERS.TOTAL" gives caption Amount, table ORDERS and field TOTAL, while
     * "Amount,TOTAL", "a,b,c" or "Amount," give null. An empty caption, as in ",ORDERS.TOTAL", is
     * accepted.
     */
    public static BillReference formatBillReference(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        ArrayList<String> result = FormatUtil.StringFormatTOArrayList(value);
        if (result == null || result.size() <= 0) {
            return null;
        } else {
            String groupValue = result.get(0);
            String[] groups = groupValue.split(",");
            if (groups == null || groups.length != 2) {
                return null;
            }
            String fieldCaption = groups[0];
            String target = groups[1];
            if (TextUtils.isEmpty(target)) {
                return null;
            }
            // The dot is escaped because split takes a regular expression, in which a bare dot
            // matches any character.
            String[] targets = target.split("\\.");
            if (targets == null || targets.length != 2) {
                return null;
            }
            String tableName = targets[0];
            String fieldName = targets[1];
            return new BillReference(fieldCaption, tableName, fieldName);
        }
    }

    /**
     * Uses row 0.
     */
    public static ArrayList<BillNodeItem> createBillNodeItems(RCPDataTable dt) {
        return createBillNodeItems(dt, 0);
    }

    public static ArrayList<BillNodeItem> createBillNodeItems(RCPDataTable dt, int rowIndex) {
        ArrayList<BillNodeItem> billNodeItems = new ArrayList<>();
        // A null table or an out-of-range row gives an empty list rather than null, so callers can
        // iterate without a check.
        if (dt == null || rowIndex < 0 || rowIndex >= dt.RowsCount()) {
            return billNodeItems;
        }
        int columnCount = dt.ColumnsCount();
        for (int i = 0; i < columnCount; i++) {
            billNodeItems.add(new BillNodeItem(dt, rowIndex, i));
        }
        return billNodeItems;
    }

    /**
     * Does no null or range check: billTable must be non-null, and rowIndex is passed unchecked to
     * each BillNodeItem.
     */
    public static ArrayList<BillNodeItem> convertBillTableToNodes(BillTableItem billTable, int rowIndex) {
        ArrayList<BillNodeItem> billNodeItems = new ArrayList<>();
        int columnCount = billTable.getColCount();
        for (int i = 0; i < columnCount; i++) {
            billNodeItems.add(new BillNodeItem(billTable, rowIndex, i));
        }
        return billNodeItems;
    }

}
