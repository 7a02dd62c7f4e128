/*
 * Builds styled text fragments for card rows and parses card layout formats. The span helpers
 * produce either a faded separator or a struck-through "NULL" placeholder that stands in for empty
 * values. The layout helpers read an ITEMFORMAT value from a data table or bill item, upper-case
 * it, and split each parsed entry on commas into an array of column names. When no format applies,
 * the title/subtitle variants take the first two visible columns instead.
 */
package com.welritor.erp.library.helper;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.ui.bill.BillTableItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardItemHelper {

    public static SpannableString makeSplitWithHBar() {
        // The separator is tab-dash-tab. 0x44000000 is an ARGB colour: black with alpha 0x44,
        // roughly 27% opacity.
        return formatSplit("\t-\t", 0x44000000);
    }

    public static SpannableString formatSplit(String source, int color) {
        int length = source.length();
        SpannableString spannableString = new SpannableString(source);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        // Both spans cover the whole text, from 0 to length. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge from inheriting them.
        spannableString.setSpan(span, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(Typeface.NORMAL);
        spannableString.setSpan(styleSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static CharSequence formatNull(int color) {
        SpannableString span = new SpannableString("NULL");
        StrikethroughSpan span2 = new StrikethroughSpan();
        // 4 is the length of "NULL"; both spans cover the full word.
        span.setSpan(span2, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span3 = new ForegroundColorSpan(color);
        span.setSpan(span3, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * TextUtils.isEmpty treats both null and zero-length text as empty, so either case gets the
     * placeholder.
     */
    public static CharSequence formatCheckNull(CharSequence text, int color) {
        return TextUtils.isEmpty(text) ? formatNull(color) : text;
    }

    public static CharSequence formatCheckNull(CharSequence text) {
        // Uses a default colour of 0x60000000, which is translucent black.
        return TextUtils.isEmpty(text) ? formatNull(0x60000000) : text;
    }

    public static List<String[]> createCardItemFormat(RCPDataTable data) {
        HashMap<String, String> prop = data.GetExtendedPropertity();
        // If the table has no extended properties, or has none under ITEMFORMAT, the format is
        // empty or null, and the String overload returns an empty list.
        String formatStr = prop == null ? "" : prop.get("ITEMFORMAT");
        return createCardItemFormat(formatStr);
    }

    public static List<String[]> createCardItemFormat(BillTableItem data) {
        String formatStr = data.getExtra("ITEMFORMAT");
        return createCardItemFormat(formatStr);
    }

    /**
     * Each entry found in the upper-cased format is split on commas, so an entry "NAME,CODE"
     * becomes {"NAME","CODE"}. Null or empty input gives an empty list, never null.
     */
    public static List<String[]> createCardItemFormat(String formatStr) {
        List<String[]> list = new ArrayList<String[]>();
        if (TextUtils.isEmpty(formatStr)) {
            return list;
        }
        ArrayList<String> find = com.welritor.erp.library.utils.FormatUtil.StringFormatTOArrayList(formatStr.toUpperCase());
        for (String item : find) {
            String[] format = item.split(",");
            list.add(format);
        }
        return list;
    }

    public static List<String[]> createCardItemFormatForTitleAndSubtitle(RCPDataTable data) {
        List<String[]> list = new ArrayList<String[]>();
        // title and subtitle: the first two visible columns
        int count = 0;
        // Columns whose HIDDEN property equals "1" are skipped. Because count is checked before
        // adding, at most two columns are collected and the loop stops at the third visible one.
        // For example, A(hidden), B, C, D gives [[B],[C]].
        for (int i = 0, size = data.ColumnsCount(); i < size; i++) {
            if (!StringHelper.equals(data.GetColExtendedPropertity(i, "HIDDEN"), "1")) {
                if (count > 1) {
                    break;
                }
                String[] format = new String[]{data.GetColumnName(i)};
                list.add(format);
                count++;
            }
        }
        return list;
    }

    public static List<String[]> createCardItemFormatForTitleAndSubtitle(BillTableItem data) {
        List<String[]> list = new ArrayList<String[]>();
        int count = 0;
        // Same selection as the table version, but reads column names and properties from the bill
        // item.
        for (int i = 0, size = data.getColCount(); i < size; i++) {
            if (!StringHelper.equals(data.getColExtra(i, "HIDDEN"), "1")) {
                if (count > 1) {
                    break;
                }
                String[] format = new String[]{data.getColName(i)};
                list.add(format);
                count++;
            }
        }
        return list;
    }
}
