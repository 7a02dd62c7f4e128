/*
 * Builds the text shown on bill list cards, on detail cards and on their template previews. It
 * also builds ordered caption/value "bubble" maps and formats raw RCPDataTable cells using column
 * extended properties. In the content builders, each entry of sheetData is an array of column ids
 * that make up one text line. Column values on a line are joined with CardItemHelper's
 * horizontal-bar separator in a SpannableStringBuilder, and the second line also gets a "TITLE:"
 * prefix per column. The table helpers resolve a column's type from FIELDDATATYPE or from the
 * table's own data type, then hand the cell to TableCellValueUtils along with the FORMAT and
 * DECIMALPLACES properties.
 */
package com.welritor.erp.library.ui.bill;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.helper.CardItemHelper;
import com.welritor.erp.library.ui.UIUtils;
import com.welritor.erp.library.ui.bill.adapter.BaseBillBriefAdapter;
import com.welritor.erp.library.ui.input.InputFormatUtils;
import com.welritor.erp.library.utils.TableCellValueUtils;
import com.welritor.rcp.util.StringUtils2;

import java.util.LinkedHashMap;
import java.util.List;

public class BillFormatHelper {

    /**
     * Lets the caller choose which cells of a row get search highlighting; only
     * createBillContentValue consults it, and a null delegate turns highlighting off.
     */
    public interface FilterDelegate {
        boolean needFilter(int rowId, String field);
    }

    /**
     * Passed to CardItemHelper's null formatters for every cell the content builders find empty.
     */
    public static final int CELL_VALUE_NULL = 0x60000000;

    /**
     * Reads only sheetData rows 1 and 2, skipping row 0, and writes them to results slots 0 and 1;
     * if sheetData has only two entries, results[1] stays null.
     */
    public static CharSequence[] createBillContentValue(List<String[]> sheetData, BillTableItem billItem, int rowId, CharSequence firstSearchWords, FilterDelegate filterDelegate) {
        CharSequence[] results = new CharSequence[2];
        for (int row = 1; row < sheetData.size() && row <= 2; row++) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String[] rowCaptions = sheetData.get(row);
            for (int col = 0; col < rowCaptions.length; col++) {
                if (col > 0) {
                    builder.append(CardItemHelper.makeSplitWithHBar());
                }
                String col_id = rowCaptions[col];
                CharSequence text;
                String formValue = billItem.getCellFormatValue(rowId, col_id);
                // For a highlighted cell, every occurrence of the search words is wrapped in
                // braces before styling: value "ABC-12" with search "12" becomes "ABC-{12}". A
                // highlighted cell with no value falls back to the null format.
                if (filterDelegate != null && filterDelegate.needFilter(rowId, col_id)) {
                    if (!TextUtils.isEmpty(formValue)) {
                        String replaceText = "{" + firstSearchWords + "}";
                        String searchValue = formValue.replace(firstSearchWords, replaceText);
                        text = UIUtils.buildStyledSnippet(searchValue);
                    } else {
                        text = CardItemHelper.formatNull(CELL_VALUE_NULL);
                    }
                } else {
                    text = CardItemHelper.formatCheckNull(formValue, CELL_VALUE_NULL);
                }
                // Only the second output line carries title prefixes, each placed after the
                // separator and before its value.
                if (row == 2) {
                    builder.append(buildTitlePrefix(billItem, col_id));
                }
                builder.append(text);
            }
            // Row 1 maps to slot 0 and row 2 to slot 1; with the loop bound of 2 the index always
            // fits the two-slot array.
            if (row - 1 < results.length) {
                results[row - 1] = builder;
            }
        }
        return results;
    }

    /**
     * Produces "Title:" from the column's TITLE extra, or an empty string when there is no title,
     * so untitled columns get no stray colon.
     */
    private static CharSequence buildTitlePrefix(BillTableItem billTableItem, String col_id) {
        String titleName = billTableItem.getColExtra(col_id, "TITLE");
        return TextUtils.isEmpty(titleName) ? "" : TextUtils.concat(titleName, ":");
    }


    /**
     * Same layout as createBillContentValue, but uses sheetData rows 0 and 1 directly as slots 0
     * and 1 and has no search highlighting; the second line gets title prefixes.
     */
    public static CharSequence[] createBillDetailContentValue(List<String[]> sheetData, BillTableItem billItem, int rowId) {
        CharSequence[] results = new CharSequence[2];
        for (int row = 0; row < sheetData.size() && row <= 1; row++) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String[] rowCaptions = sheetData.get(row);
            for (int col = 0; col < rowCaptions.length; col++) {
                if (col > 0) {
                    builder.append(CardItemHelper.makeSplitWithHBar());
                }
                String col_id = rowCaptions[col];
                CharSequence text = CardItemHelper.formatCheckNull(billItem.getCellFormatValue(rowId, col_id), CELL_VALUE_NULL);
                if (row == 1) {
                    builder.append(buildTitlePrefix(billItem, col_id));
                }
                builder.append(text);
            }
            if (row < results.length) {
                results[row] = builder;
            }
        }
        return results;
    }

    /**
     * Template preview: each column shows its caption wrapped in hashes instead of a value
     * (caption "Amount" gives "#Amount#"), and neither line gets title prefixes.
     */
    public static CharSequence[] createBillDetailTipContentValue(List<String[]> sheetData, BillTableItem billItem) {
        CharSequence[] results = new CharSequence[2];
        for (int row = 0; row < sheetData.size() && row <= 1; row++) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String[] rowCaptions = sheetData.get(row);
            for (int col = 0; col < rowCaptions.length; col++) {
                if (col > 0) {
                    builder.append(CardItemHelper.makeSplitWithHBar());
                }
                String col_id = rowCaptions[col];
                CharSequence text = String.format("#%s#", billItem.getColumnCaption(col_id));
                builder.append(text);
            }
            if (row < results.length) {
                results[row] = builder;
            }
        }
        return results;
    }


    /**
     * Keys each bubble spec as given, so tagged specs stay distinct, and the LinkedHashMap keeps
     * the order of the bubbles array. A spec whose column, after removeColumnTag, has no cell in
     * the selected row is left out. A null array yields an empty map.
     */
    public static LinkedHashMap<String, Pair<CharSequence, CharSequence>> createBillBubbles(String[] bubbles, BaseBillBriefAdapter.BillBriefItems sheetData, int selection) {
        LinkedHashMap<String, Pair<CharSequence, CharSequence>> result = new LinkedHashMap<>();
        if (bubbles != null) {
            for (String bubble : bubbles) {
                String colName = InputFormatUtils.removeColumnTag(bubble);
                if (sheetData.hasCell(selection, colName)) {
                    CharSequence caption = sheetData.getColumnCaption(colName);
                    CharSequence value = sheetData.getCellFormatValue(selection, colName);
                    result.put(bubble, new Pair<CharSequence, CharSequence>(caption, value));
                }
            }
        }
        return result;
    }

    /**
     * Like createBillBubbles, but a column's existence is tested without a row; the value is still
     * read at selection.
     */
    public static LinkedHashMap<String, Pair<CharSequence, CharSequence>> createBillDetailBubbles(String[] bubbles, BillTableItem sheetData, int selection) {
        LinkedHashMap<String, Pair<CharSequence, CharSequence>> result = new LinkedHashMap<>();
        if (bubbles != null) {
            for (String bubble : bubbles) {
                String colName = InputFormatUtils.removeColumnTag(bubble);
                if (sheetData.hasCell(colName)) {
                    CharSequence caption = sheetData.getColumnCaption(colName);
                    CharSequence value = sheetData.getCellFormatValue(selection, colName);
                    result.put(bubble, new Pair<CharSequence, CharSequence>(caption, value));
                }
            }
        }
        return result;
    }

    /**
     * Preview variant: each existing column maps to its hashed caption and an empty value.
     */
    public static LinkedHashMap<String, Pair<CharSequence, CharSequence>> createBillDetailTipBubbles(String[] bubbles, BillTableItem sheetData) {
        LinkedHashMap<String, Pair<CharSequence, CharSequence>> result = new LinkedHashMap<>();
        if (bubbles != null) {
            for (String bubble : bubbles) {
                String colName = InputFormatUtils.removeColumnTag(bubble);
                if (sheetData.hasCell(colName)) {
                    CharSequence caption = String.format("#%s#", sheetData.getColumnCaption(colName));
                    CharSequence value = "";
                    result.put(bubble, new Pair<CharSequence, CharSequence>(caption, value));
                }
            }
        }
        return result;
    }


    /**
     * An absent or empty TITLE falls back to the header text itself.
     */
    public static String getColumnCaption(RCPDataTable table, String headerText) {
        String header = getColumnExtendedPropertity(table, headerText, "TITLE");
        return TextUtils.isEmpty(header) ? headerText : header;
    }

    /**
     * Returns null when the key is absent, so callers test the result with TextUtils.isEmpty.
     */
    public static String getColumnExtendedPropertity(RCPDataTable table, String headerText, String propertityKey) {
        if (table.isExistColExtendedPropertityKey(headerText, propertityKey)) {
            return table.GetColExtendedPropertity(headerText, propertityKey);
        }
        return null;
    }

    /**
     * The FORMAT property may be null; it is passed through unchanged.
     */
    public static String getCellFormatValue(RCPDataTable table, int row, String col_id) {
        String fieldFormat = getColumnExtendedPropertity(table, col_id, "FORMAT");
        return getCellFormatValue(table, row, col_id, fieldFormat);

    }

    /**
     * DATE, BIT and DECIMAL get dedicated converters, and DECIMAL also receives the column's
     * decimal places; every other type, INT and CHAR included, is formatted as a string.
     */
    public static String getCellFormatValue(RCPDataTable table, int row, String col_id, String fieldFormat) {
        String fieldType = getFieldType(table, col_id);
        Object value = table.GetDataCell(row, col_id);
        if (TextUtils.equals("DATE", fieldType)) {
            return TableCellValueUtils.getDate(value, fieldFormat);
        } else if (TextUtils.equals("BIT", fieldType)) {
            return TableCellValueUtils.getBoolean(value, true, fieldFormat);
        } else if (TextUtils.equals("DECIMAL", fieldType)) {
            return TableCellValueUtils.getDecimal(value, getDecimalPlace(table, col_id), fieldFormat);
        }
        return TableCellValueUtils.getString(value, true, fieldFormat);

    }

    /**
     * An explicit FIELDDATATYPE wins. Otherwise the table type is mapped ignoring case: "DateTime"
     * to DATE, "Boolean" or "Int16" to BIT, "Decimal" to DECIMAL, "int" to INT, and any other
     * name, such as "Int32", to CHAR.
     */
    public static String getFieldType(RCPDataTable table, String col_id) {
        String fieldType = getColumnExtendedPropertity(table, col_id, "FIELDDATATYPE");
        if (TextUtils.isEmpty(fieldType)) {// 如果没有从表字段扩展属性中读取到
            fieldType = table.GetDataType(col_id);
            if (StringUtils2.equalsIgnoreCase(fieldType, "DateTime")) {
                fieldType = "DATE";
            } else if (StringUtils2.equalsIgnoreCaseAny(fieldType, "Boolean", "Int16")) {
                fieldType = "BIT";
            } else if (StringUtils2.equalsIgnoreCase(fieldType, "Decimal")) {
                fieldType = "DECIMAL";
            } else if (StringUtils2.equalsIgnoreCase(fieldType, "int")) {
                fieldType = "INT";
            } else {
                fieldType = "CHAR";
            }
        }
        return fieldType;
    }

    public static int getColumnIndex(RCPDataTable table, String colName) {
        return table.getColumnIndex(colName);
    }

    /**
     * An absent, empty or non-numeric DECIMALPLACES yields 0, so "2" gives 2 and "two" gives 0.
     */
    public static int getDecimalPlace(RCPDataTable table, String id) {
        String value = getColumnExtendedPropertity(table, id, "DECIMALPLACES");
        int decimalPlace = 0;
        try {
            decimalPlace = TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
        }
        return decimalPlace;
    }

}
