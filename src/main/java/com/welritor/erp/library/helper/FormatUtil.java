/*
 * Parsing and conversion helpers for server-driven display formats. Most formats are bracketed
 * groups such as "[A,B][C]". A non-greedy regex extracts the text inside each bracket pair, and
 * callers split that text on commas or a given separator into column lists, maps or item block
 * layouts. Other helpers turn dates, boolean-like values, numeric text, template GUIDs and facade
 * results into strings or flags.
 */
package com.welritor.erp.library.helper;

import android.text.Html;
import android.text.TextUtils;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.ui.ItemBlockNormal;
import com.welritor.erp.library.ui.ItemBlockState;
import com.welritor.rcp.util.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatUtil {

    /**
     * Returns null for a null date, and falls back to yyyy-MM-dd for a null or empty format. A new
     * SimpleDateFormat is built on each call, so no formatter instance is shared between callers.
     */
    public static String DateFormatToString(Date date, String format) {
        if (date == null) {
            return null;
        }

        if (format == null || format.length() <= 0) {
            format = "yyyy-MM-dd";
        }

        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }

    public static ArrayList<String> StringFormatTOArrayList(String inputFormat) {
        if (inputFormat == null || inputFormat.length() <= 0) {
            return new ArrayList<String>();
        }
        // The non-greedy .*? stops at the first closing bracket, so "[A,B][C]" yields "A,B" and
        // "C" rather than one long group. Text outside brackets is ignored.
        Pattern pattern = Pattern.compile("\\[(.*?)\\]");
        Matcher matches = pattern.matcher(inputFormat);
        ArrayList<String> loadColumnsFormat = new ArrayList<String>();
        while (matches.find()) {
            loadColumnsFormat.add(matches.group(1));
        }
        return loadColumnsFormat;
    }

    /**
     * Unlike StringFormatTOArrayList, this returns null for null or empty input. An empty pair
     * "[]" becomes an empty array instead of the {""} that split would give.
     */
    public static List<String[]> templateItemFormatStrHandle(String formatStr) {
        if (formatStr != null && formatStr.length() > 0) {
            Pattern pattern = Pattern.compile("\\[(.*?)\\]");
            Matcher matches = pattern.matcher(formatStr);
            List<String[]> loadColumnsFormat = new ArrayList<String[]>();
            while (matches.find()) {
                String curReg = matches.group(1);
                loadColumnsFormat.add(StringUtils2.isEmpty(curReg) ? new String[]{} : curReg.split(","));
            }
            return loadColumnsFormat;
        }
        return null;
    }

    /**
     * Example with ":" as separator: "[1:Yes][0]" gives {"1":"Yes","0":null}. A repeated key
     * overwrites the earlier value. splitChar is a regex for String.split, so characters such as
     * "|" or "." must be escaped. Null or empty input returns null.
     */
    public static HashMap<String, String> StringFormatTOHashMap(String formatStr,
                                                                String splitChar) {
        if (formatStr != null && formatStr.length() > 0) {
            HashMap<String, String> map = new HashMap<String, String>();
            Pattern pattern = Pattern.compile("\\[(.*?)\\]");
            Matcher matches = pattern.matcher(formatStr);
            String[] temp;
            while (matches.find()) {
                temp = matches.group(1).split(splitChar);
                map.put(temp[0], temp.length > 1 ? temp[1] : null);
            }
            return map;
        } else {
            return null;
        }
    }

    /**
     * Same as StringFormatTOHashMap, but keys "true" and "false" (any case) are stored as "1" and
     * "0". For example, "[True:Yes][false:No]" gives {"1":"Yes","0":"No"}; other keys are kept as
     * written.
     */
    public static HashMap<String, String> handleCellFormatForBoolean(String formatStr,
                                                                     String splitChar) {
        if (formatStr != null && formatStr.length() > 0) {
            HashMap<String, String> map = new HashMap<String, String>();
            Pattern pattern = Pattern.compile("\\[(.*?)\\]");
            Matcher matches = pattern.matcher(formatStr);
            String[] temp;
            while (matches.find()) {
                temp = matches.group(1).split(splitChar);
                map.put(
                        StringUtils2.equalsIgnoreCase(temp[0], "true") ? "1"
                                : StringUtils2.equalsIgnoreCase(temp[0], "false") ? "0" : temp[0],
                        temp.length > 1 ? temp[1] : null);
            }
            return map;
        } else {
            return null;
        }
    }

    /**
     * Null gives false and a Boolean keeps its own value. Any other object is true only if its
     * text is "true" or "1", ignoring case, so "yes" or "2" give false.
     */
    public static Boolean ObjectFormatToBoolean(Object o) {
        if (o == null) {
            return false;
        } else if (o instanceof Boolean) {
            return Boolean.valueOf(o.toString());
        } else {
            if (o.toString().equalsIgnoreCase("true") || o.toString().equalsIgnoreCase("1"))
                return true;
        }
        return false;
    }

    public static boolean isNumeric(String str) {
        if (str != null && str.length() > 0) {
            // Accepts an optional sign followed by digits only: "+12" and "-3" match, "1.5" and "
            // 7" do not. No length limit is enforced, so a match may still be too large to parse
            // as int or long.
            Pattern pattern = Pattern.compile("^[-\\+]?[\\d]+$");
            return pattern.matcher(str).matches();
        } else {
            return false;
        }
    }

    public static boolean isStringNullOrEmpty(String str) {
        // True for null or "", false for anything else, including whitespace.
        return !(str != null && str.length() > 0);
    }

    /**
     * Reads ITEMFORMAT straight from the table and uses this class's bracket parser. For example,
     * "[name,code]" gives [["NAME","CODE"]]. A missing format gives an empty list.
     */
    public static ArrayList<String[]> createItemFormat(RCPDataTable data) {
        ArrayList<String[]> list = new ArrayList<String[]>();
        String formatStr = data.GetExtendedPropertity("ITEMFORMAT");
        if (TextUtils.isEmpty(formatStr)) {
            return list;
        }
        ArrayList<String> find = FormatUtil.StringFormatTOArrayList(formatStr.toUpperCase());
        for (String item : find) {
            String[] format = item.split(",");
            list.add(format);
        }
        return list;
    }

    /**
     * Requires exactly three bracket groups, ordered main, sub, state; any other count throws
     * ArrayIndexOutOfBoundsException. A null table or missing format returns a state built from
     * three nulls.
     */
    public static final ItemBlockState formatItemBlockForState(RCPDataTable data) {
        String formatStr = data != null && data.isExistExtendedPropertyKey("ITEMFORMAT") ? data.GetExtendedPropertity("ITEMFORMAT") : null;
        if (TextUtils.isEmpty(formatStr)) {
            return new ItemBlockState(null, null, null);
        }
        ArrayList<String> finds = FormatUtil.StringFormatTOArrayList(formatStr.toUpperCase());
        int size = finds == null ? 0 : finds.size();
        if (size != 3) {
            throw new ArrayIndexOutOfBoundsException("数据现显示块配置错误");
        }
        int i = 0;
        List<String> mainBlock = Arrays.asList(finds.get(i++).split(","));
        List<String> subBlock = Arrays.asList(finds.get(i++).split(","));
        List<String> stateBlock = Arrays.asList(finds.get(i++).split(","));
        // The constructor takes sub, state, main in that order, which differs from the order of
        // the groups in the format string.
        return new ItemBlockState(subBlock, stateBlock, mainBlock);
    }

    public static final ItemBlockNormal formatDataSelectItemBlock(RCPDataTable t) {
        List<String> main = null;
        List<String> side = null;
        String formatStr = (t == null || !t.isExistExtendedPropertyKey("ITEMFORMAT")) ? null
                : t.GetExtendedPropertity("ITEMFORMAT");
        // If ITEMFORMAT is absent or does not start with "[", the layout is derived from the
        // columns; otherwise the format must hold exactly two groups.
        if (formatStr == null || !formatStr.startsWith("[")) {
            // no explicit layout: first two visible columns are main, the next three are side
            main = new ArrayList<String>();
            side = new ArrayList<String>();
            int index = 0;
            if (t == null) {
                return new ItemBlockNormal(main, side);
            }
            // index counts only visible columns, and a column is hidden only when HIDDEN exists
            // and equals "1". Example: A, B(hidden), C, D, E, F, G gives main [A,C] and side
            // [D,E,F]; G is dropped.
            for (String field : t.ColumnNames) {
                if (TextUtils.equals(
                        t.isExistColExtendedPropertityKey(field, "HIDDEN") ? t
                                .GetColExtendedPropertity(field, "HIDDEN") : "0", "1")) {
                    continue;
                }
                switch (index) {
                    case 0:
                    case 1:
                        main.add(field);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        side.add(field);
                        break;
                    default:
                        break;
                }
                index++;
            }
        } else {
            ArrayList<String> finds = FormatUtil.StringFormatTOArrayList(formatStr
                    .toUpperCase());
            int size = finds == null ? 0 : finds.size();
            // The first group is main and the second is side, so "[a,b][c]" gives main [A,B] and
            // side [C]. These Arrays.asList lists are fixed-size, unlike the ArrayLists built in
            // the derived branch.
            if (size != 2) {
                throw new ArrayIndexOutOfBoundsException("数据现显示块配置错误");
            }
            int i = 0;
            main = Arrays.asList(finds.get(i++).split(","));
            side = Arrays.asList(finds.get(i++).split(","));
        }
        return new ItemBlockNormal(main, side);
    }

    /**
     * Same steps as the String overload of CardItemHelper.createCardItemFormat: upper-case, parse,
     * split each entry on commas, and return an empty list for empty input.
     */
    public static List<String[]> formatCardLayout(String formatStr) {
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

    public static String booleanToSpecialString(boolean isChecked){
        // Html.fromHtml decodes the numeric entities: 10003 is the check mark ✓ and 10007 is the
        // ballot X ✗.
        String retValue = isChecked ? "&#10003;" : "&#10007;";
        return Html.fromHtml(retValue).toString();
    }


    /**
     * Keeps the text before the first colon only when the colon is not at index 0. So "abc:2"
     * gives "abc", while ":x" and "abc" come back unchanged. Null or empty input gives "".
     */
    public static String checkOrSplitJumpBilltemplateGuid(String billtemplateguid) {
        if (!StringUtils2.isEmpty(billtemplateguid)){
          return billtemplateguid.indexOf(":")>0?billtemplateguid.split(":")[0]:billtemplateguid;
        }
        return "";
    }


    /**
     * 转化Facade调用结果
     */
    public static HashMap<String, String> formatFacadeResult(HashMap<String, Object> data) {
        // Keys are upper-cased and values converted with toString, keeping nulls. Keys that differ
        // only in case collide, and whichever HashMap iterates last wins. Null input gives an
        // empty map.
        HashMap<String, String> map = new HashMap<>();
        if (data != null) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                map.put(entry.getKey().toUpperCase(), entry.getValue() == null ? null : entry.getValue().toString());
            }
        }
        return map;

    }

}
