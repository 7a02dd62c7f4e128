/*
 * Holds one displayable column of a bill row. It is built from either an RCPDataTable or a
 * BillTableItem using the same column extended properties, and it is parcelable so that lists can
 * travel in fragment arguments. The caption falls back to the column name. TREESELECTINFO supplies
 * the jump target, while HIDDEN and TABINDEX set the visibility and the sort order that
 * BillNodeAdapter uses.
 */
package com.welritor.erp.library.ui.bill;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.rcp.util.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillNodeItem implements Parcelable {

    /**
     * Both overrides delegate to the named helpers, which build from the parcel and allocate the
     * array.
     */
    public static final Creator<BillNodeItem> CREATOR = new Creator<BillNodeItem>() {

        public BillNodeItem fromParcel(Parcel source) {
            return new BillNodeItem(source);
        }

        public BillNodeItem[] newBillNodeArray(int size) {
            return new BillNodeItem[size];
        }

        @Override
        public BillNodeItem createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public BillNodeItem[] newArray(int size) {
            return newBillNodeArray(size);
        }
    };

    public CharSequence caption;
    public CharSequence value;
    /**
     * columnValue holds the cell as a plain string, while value holds its display form.
     */
    public String columnName;
    public String columnValue;
    public String jumpType;
    public String jumpValue;
    public final List<String> jumpQuotes = new ArrayList<>();
    public boolean isHidden;
    public final int sortIndex;
    public final int colIndex;

    public BillNodeItem(RCPDataTable table, int row, int col) {
        this.colIndex = col;
        this.columnName = table.GetColumnName(col);

        caption = table.GetColExtendedPropertity(col, "TITLE");
        if (TextUtils.isEmpty(caption)) {
            caption = columnName;
        }
        columnValue = RCPDataTableCellUtils.getString(table, row, col);
        value = RCPDataTableCellUtils.get(table, row, col, true);

        // TREESELECTINFO must split into exactly two parts: "A,B" sets jumpType "A" and jumpValue
        // "B", while "A" or "A,B,C" leaves both null and skips QUOTECOLUMN. QUOTECOLUMN
        // "code,name" becomes ["CODE", "NAME"].
        String treeSelectInfo = table.GetColExtendedPropertity(col, "TREESELECTINFO");
        if (!StringUtils2.isEmpty(treeSelectInfo)) {
            String[] array = treeSelectInfo.split(",");
            if (array.length == 2) {
                jumpType = array[0];
                jumpValue = array[1];
                String quoteColumns = table.GetColExtendedPropertity(col, "QUOTECOLUMN");
                if (!StringUtils2.isEmpty(quoteColumns)) {
                    quoteColumns = quoteColumns.toUpperCase();
                    Collections.addAll(jumpQuotes, quoteColumns.split(","));
                }
            }
        }

        // A missing or empty HIDDEN counts as hidden, as does "1"; only another non-empty value,
        // such as "0", shows the column.
        String hidden = table.GetColExtendedPropertity(col, "HIDDEN");
        if (StringUtils2.isEmpty(hidden) || StringUtils2.equals(hidden, "1")) {
            isHidden = true;
        } else {
            isHidden = false;
        }
        // A missing or non-numeric TABINDEX leaves sortIndex at 0.
        String sortIndexString = table.GetColExtendedPropertity(col, "TABINDEX");
        int sortIndex = 0;
        if (!TextUtils.isEmpty(sortIndexString)) {
            try {
                sortIndex = Integer.parseInt(sortIndexString);
            } catch (NumberFormatException e) {
            }
        }
        this.sortIndex = sortIndex;
    }

    /**
     * Mirrors the table constructor; columnValue is read with an explicit null format, and value
     * with the item's default format.
     */
    public BillNodeItem(BillTableItem item, int row, int col) {
        this.colIndex = col;
        this.columnName = item.getColName(col);

        caption = item.getColExtra(col, "TITLE");
        if (TextUtils.isEmpty(caption)) {
            caption = columnName;
        }
        columnValue = item.getCellFormatValue(row, columnName, null);
        value = item.getCellFormatValue(row,columnName);

        String treeSelectInfo = item.getColExtra(col, "TREESELECTINFO");
        if (!StringUtils2.isEmpty(treeSelectInfo)) {
            String[] array = treeSelectInfo.split(",");
            if (array.length == 2) {
                jumpType = array[0];
                jumpValue = array[1];
                String quoteColumns = item.getColExtra(col, "QUOTECOLUMN");
                if (!StringUtils2.isEmpty(quoteColumns)) {
                    quoteColumns = quoteColumns.toUpperCase();
                    Collections.addAll(jumpQuotes, quoteColumns.split(","));
                }
            }
        }

        String hidden = item.getColExtra(col, "HIDDEN");
        if (StringUtils2.isEmpty(hidden) || StringUtils2.equals(hidden, "1")) {
            isHidden = true;
        } else {
            isHidden = false;
        }
        String sortIndexString = item.getColExtra(col, "TABINDEX");
        int sortIndex = 0;
        if (!TextUtils.isEmpty(sortIndexString)) {
            try {
                sortIndex = Integer.parseInt(sortIndexString);
            } catch (NumberFormatException e) {
            }
        }
        this.sortIndex = sortIndex;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one order without
     * the other corrupts every field that follows.
     */
    private BillNodeItem(Parcel source) {
        caption = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source);
        value = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source);
        columnName = source.readString();
        columnValue = source.readString();
        jumpType = source.readString();
        jumpValue = source.readString();
        // jumpQuotes is final and starts empty, so the parcel's list is read into it.
        source.readStringList(jumpQuotes);
        isHidden = (source.readInt() == 1);
        sortIndex = source.readInt();
        colIndex = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        TextUtils.writeToParcel(caption, dest, flags);
        TextUtils.writeToParcel(value, dest, flags);
        dest.writeString(columnName);
        dest.writeString(columnValue);
        dest.writeString(jumpType);
        dest.writeString(jumpValue);
        dest.writeStringList(jumpQuotes);
        // The boolean travels as 1 or 0 because it is read back by comparing to 1.
        dest.writeInt(isHidden ? 1 : 0);
        dest.writeInt(sortIndex);
        dest.writeInt(colIndex);
    }
}
