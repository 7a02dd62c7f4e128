/*
 * Builds styled text pieces and column layouts for card-style list items. Separators and empty
 * values become coloured SpannableStrings. Layouts come as a list of rows, where each row is an
 * array of column names. They are parsed from an "ITEMFORMAT" string held by a DataTable or
 * BillTableItem, or else built from the first two visible columns.
 */
package com.welritor.erp.library.ui.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import com.welritor.erp.library.helper.StringHelper;
import com.welritor.erp.library.ui.bill.BillTableItem;
import com.welritor.erp.library.utils.FormatUtil;
import com.welritor.rcp.DataTable;

import java.util.ArrayList;
import java.util.List;

public class CardItemUtils {

    /**
     * The separator is a tab, a dash and a tab, drawn in black at alpha 0x44 (ARGB).
     */
    public static SpannableString makeSplitWithHBar() {
        return formatSplit("\t-\t", 0x44000000);
    }

    public static SpannableString formatSplit(String split, int color) {
        int len = split.length();
        SpannableString spannableString = new SpannableString(split);
        // Both spans cover the whole string, from 0 to its length. The EXCLUSIVE_EXCLUSIVE flag
        // means text later inserted at either edge does not pick up the colour or style.
        spannableString.setSpan(new ForegroundColorSpan(color), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static CharSequence formatNull(int color) {
        SpannableString spannableString = new SpannableString("NULL");
        // The span end of 4 is the length of "NULL", so the strikethrough and colour cover the
        // whole word.
        spannableString.setSpan(new StrikethroughSpan(), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static CharSequence formatCheckNull(CharSequence str, int color) {
        CharSequence result = str;
        // TextUtils.isEmpty is true for both null and a zero-length sequence, so either one is
        // replaced by the struck-through "NULL" placeholder.
        if (TextUtils.isEmpty(str)) {
            result = formatNull(color);
        }
        return result;
    }

    public static CharSequence formatCheckNull(CharSequence str) {
        // The default placeholder colour is black at alpha 0x60 (ARGB).
        return formatCheckNull(str, 0x60000000);
    }

    public static List<String[]> createCardItemFormat(DataTable dataTable) {
        // If the "ITEMFORMAT" lookup yields null or an empty string, the string overload below
        // returns an empty list.
        String itemFormatString = dataTable.getExtendedProperties().get("ITEMFORMAT");
        return createCardItemFormat(itemFormatString);
    }

    public static List<String[]> createCardItemFormat(BillTableItem source) {
        String format = source.getExtra("ITEMFORMAT");
        return createCardItemFormat(format);
    }

    public static List<String[]> createCardItemFormat(String format) {
        List<String[]> rowFormateList = new ArrayList<>();
        if (TextUtils.isEmpty(format)) {
            return rowFormateList;
        }
        // The format is upper-cased before parsing, so every column name in the result is upper
        // case.
        String itemFormat = format.toUpperCase();

        List<String> rowFormatStringList = FormatUtil.StringFormatTOArrayList(itemFormat);
        for (String row : rowFormatStringList) {
            // String.split(",") keeps inner empty entries but drops trailing ones. For example,
            // "A,,B" gives ["A","","B"], while "A,B," gives ["A","B"].
            String[] cols = row.split(",");
            rowFormateList.add(cols);
        }
        return rowFormateList;
    }

    /**
     * Gives a title-and-subtitle layout: at most two rows, each holding one visible column name,
     * in column order. A column counts as hidden only when its "HIDDEN" property equals "1".
     */
    public static List<String[]> createCardItemFormatForTitleAndSubtitle(DataTable dataTable) {
        List<String[]> rowFormateList = new ArrayList<>();

        int colCount = dataTable.getColumnCount();
        int showCount = 0;
        for (int colIndex = 0; colIndex < colCount; colIndex++) {
            String hidden = dataTable.getColumnExtendedProperty(colIndex, "HIDDEN");
            boolean visible = !StringHelper.equals(hidden, "1");
            if (visible) {
                // The loop stops at the third visible column. For example, columns A (hidden), B,
                // C and D give rows [B] and [C].
                if (showCount > 1) {
                    break;
                }
                String[] row = {dataTable.getColumnName(colIndex)};
                rowFormateList.add(row);
                showCount++;
            }
        }
        return rowFormateList;
    }

    /**
     * Applies the same two-visible-column rule through BillTableItem's column accessors.
     */
    public static List<String[]> createCardItemFormatForTitleAndSubtitle(BillTableItem dataTable) {
        List<String[]> rowFormateList = new ArrayList<>();

        int colCount = dataTable.getColCount();
        int showCount = 0;
        for (int colIndex = 0; colIndex < colCount; colIndex++) {
            String hidden = dataTable.getColExtra(colIndex, "HIDDEN");
            boolean visible = !StringHelper.equals(hidden, "1");
            if (visible) {
                if (showCount > 1) {
                    break;
                }
                String[] row = {dataTable.getColName(colIndex)};
                rowFormateList.add(row);
                showCount++;
            }
        }
        return rowFormateList;
    }
}
