/*
 * Turns DataTable cells into typed values or display text according to each column's declared data
 * type. Two families of methods do this. The get/getBigDecimal/getDate/getBoolean family addresses
 * columns by index, compares type names ignoring case, and reads the DECIMALPLACES or FORMAT
 * column properties when format is true. The cellValue/cellFormatValue family addresses columns by
 * name, resolves the type through RCPDataTableUtils.getDataType and compares type names exactly.
 * Both families pass raw values through the parse and convert helpers. These map null or empty
 * input to 0, ZERO, an empty string or null, while non-empty text that does not parse raises
 * NumberFormatException or ParseException.
 */
package com.welritor.erp.library.utils;

import android.text.Html;
import android.text.TextUtils;

import com.welritor.rcp.DataTable;
import com.welritor.rcp.util.StringUtils2;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/*
 * 根据列的数据类型将单元格的值转换成对应的数据或显示文本。如（DateTime）：2016-8-2或2016-8-2 15:00:55等；（Decimal）：如8.5，5.75000
 */
public class RCPDataTableCellUtils {

    /**
     * The fallback number of places for Decimal cells without DECIMALPLACES.
     */
    public static final int DECIMAL_PLACE_DEFAULT = 4;

    //获取单元格的数据类型
    public static String getCellDataType(DataTable table, int columnIndex) {
        return table.getDataType(columnIndex);
    }

    /**
     * Dispatches on the column type, ignoring case: Decimal goes to getBigDecimal, DateTime to
     * getDate, and Boolean and Int16 to getBoolean. Every other type returns the raw value's text,
     * with a null cell giving an empty string. The value read first is only used by that last
     * fallback.
     */
    public static CharSequence get(DataTable table, int rowIndex, int columnIndex, boolean format) {
        Object value = table.getValue(rowIndex, columnIndex);
        String dataType = table.getDataType(columnIndex);
        if (StringUtils2.equalsIgnoreCase(dataType, "Decimal")) {
            return getBigDecimal(table, rowIndex, columnIndex, format);
        } else if (StringUtils2.equalsIgnoreCase(dataType, "DateTime")) {
            return getDate(table, rowIndex, columnIndex, format);
        } else if (StringUtils2.equalsIgnoreCaseAny(dataType, "Boolean", "Int16")) {
            return getBoolean(table, rowIndex, columnIndex, format);
        }
        return getString(value);
    }

    public static CharSequence get(DataTable table, int rowIndex, String columnName, boolean format) {
        int columnIndex = table.getColumnIndex(columnName);
        return get(table, rowIndex, columnIndex, format);
    }

    public static Object get(DataTable table, int rowIndex, int columnIndex) {
        return table.getValue(rowIndex, columnIndex);
    }

    public static Object get(DataTable table, int rowIndex, String columnName) {
        int columnIndex = table.getColumnIndex(columnName);
        return get(table, rowIndex, columnIndex);
    }

    /**
     * Unlike getString(Object), a null cell yields null here rather than an empty string.
     */
    public static String getString(DataTable table, int rowIndex, String columnName) {
        Object value = get(table, rowIndex, columnName);
        return value == null ? null : value.toString();
    }

    public static String getString(DataTable table, int rowIndex, int columnIndex) {
        Object value = get(table, rowIndex, columnIndex);
        return value == null ? null : value.toString();
    }

    /**
     * Decimal类型
     */
    public static BigDecimal getBigDecimal(Object value, int decimalPlaces) {
        String stringValue = StringUtils2.toStringOrEmpty(value);
        // Null or empty text becomes ZERO; any other text must be a valid BigDecimal literal or
        // the constructor throws NumberFormatException.
        BigDecimal decimalValue = TextUtils.isEmpty(stringValue) ? BigDecimal.ZERO : new BigDecimal(stringValue);
        // A negative decimalPlaces keeps the parsed scale; otherwise the value is rounded half up,
        // e.g. 5.755 with 2 places gives 5.76 and 8.5 with 4 places gives 8.5000.
        if (decimalPlaces >= 0) {
            decimalValue = decimalValue.setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);
        }
        return decimalValue;
    }

    public static CharSequence getBigDecimal(DataTable table, int rowIndex, int columnIndex, boolean format) {
        // -1 means no rescaling, which convertDecimal honours when format is false, so the stored
        // scale is printed.
        int decimalPlaces = -1;
        if (format) {
            String value = table.getColumnExtendedProperty(columnIndex, "DECIMALPLACES");
            // A missing DECIMALPLACES property falls back to DECIMAL_PLACE_DEFAULT (4); a
            // non-numeric one throws NumberFormatException.
            decimalPlaces = TextUtils.isEmpty(value) ? DECIMAL_PLACE_DEFAULT : Integer.parseInt(value);
        }
        // The decimal path is name-based, so the index is turned back into a column name before
        // delegating.
        String columnName = table.getColumnName(columnIndex);
        return cellValueForDecimal(table, rowIndex, columnName, decimalPlaces);
    }

    public static String getDate(Object value) {
        return getDate(value, "yyyy-MM-dd");
    }

    /**
     * Only Date instances are formatted, and RmDateUtils.FormatToString turns an empty format into
     * yyyy-MM-dd. Any other value, such as a date already held as text, is returned as its
     * toString, and null becomes an empty string.
     */
    public static String getDate(Object value, String format) {
        if (value instanceof Date) {
            return value == null ? "" : RmDateUtils.FormatToString((Date) value, format);
        }
        return getString(value);
    }

    public static CharSequence getDate(DataTable table, int rowIndex, int columnIndex, String format) {
        Object value = get(table, rowIndex, columnIndex);
        // An empty or null format falls back to the yyyy-MM-dd overload.
        if (!TextUtils.isEmpty(format)) {
            return getDate(value, format);
        }
        return getDate(value);
    }

    public static CharSequence getDate(DataTable table, int rowIndex, String columnName, String format) {
        Object value = get(table, rowIndex, columnName);
        if (!TextUtils.isEmpty(format)) {
            return getDate(value, format);
        }
        return getDate(value);
    }

    public static CharSequence getDate(DataTable table, int rowIndex, int columnIndex, boolean format) {
        String formatValue = null;
        // The column's FORMAT property is read only when format is true; otherwise formatValue
        // stays null and the date prints as yyyy-MM-dd.
        if (format) {
            formatValue = table.getColumnExtendedProperty(columnIndex, "FORMAT");
        }
        return getDate(table, rowIndex, columnIndex, formatValue);
    }

    public static String getString(Object value) {
        return value == null ? "" : value.toString();
    }

    /* boolean 类型 */
    public static int getIntBoolean(Object value) {//暴露的字段（后台） 可为Boolean也可为int（如0、1）
        return getBoolean(value) ? 1 : 0;
    }

    /**
     * Only text equal to 1 or true, ignoring case, counts as true; 0, 2, yes or null all give
     * false.
     */
    public static boolean getBoolean(Object value) {
        return value == null ? false : StringUtils2.equalsIgnoreCaseAny(value.toString(), "1", "true");
    }

    public static CharSequence getBoolean(DataTable table, int rowIndex, int columnIndex, boolean format) {
        Object value = get(table, rowIndex, columnIndex);
        // Both Boolean and Int16 columns are normalized to 1 or 0 first, so a stored 2 reads as 0.
        int checked = getIntBoolean(value);
        if (format) {
            String formatValue = table.getColumnExtendedProperty(columnIndex, "FORMAT");
            if (TextUtils.isEmpty(formatValue)) {
                return getSpecialBoolean(checked == 1);//把String设置布尔类型
            }//转义布尔值.RemoteColumn中Format值格式为（1，是，0，否）
            // The FORMAT text is split on commas into a map keyed by the digit; a digit with no
            // entry yields null.
            HashMap<String, String> convert = FormatUtil.StringFormatTOHashMap(formatValue, ",");
            return convert.get(String.valueOf(checked));
        }
        // Without formatting, the result is the digit text 1 or 0.
        return String.valueOf(checked);
    }

    /**
     * Decodes one of two HTML character references into a one-character string, the first for true
     * and the second for false; cellFormatValue and RCPUtils use the same pair.
     */
    public static CharSequence getSpecialBoolean(boolean boolValue) {
        return boolValue ? Html.fromHtml("&#10003;").toString()
                : Html.fromHtml("&#10007;").toString();
    }

    /**
     * Gives the same output as the boolean overload after applying getBoolean's 1/true rule.
     */
    public static CharSequence getSpecialBoolean(Object value) {
        return getBoolean(value) ? Html.fromHtml("&#10003;").toString()
                : Html.fromHtml("&#10007;").toString();
    }

    //解析string类型
    public static String parseStringValue(Object strValue) {
        return strValue == null ? null : strValue.toString();
    }

    //转换int 类型
    public static String convertInt(int intValue) {
        return String.valueOf(intValue);
    }

    //解析int 类型
    public static int parseIntValue(Object value) {
        String strValue = value == null ? null : value.toString();
        // Null and empty text give 0; other text must be a plain integer, so 1.5 or 1,000 throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(strValue)) {
            return Integer.parseInt(strValue);
        }
        return 0;
    }

    //转换decial类型
    public static String convertDecimal(BigDecimal decimalValue) {
        // A null decimal prints as 0.
        if (decimalValue == null) {
            decimalValue = BigDecimal.ZERO;
        }
        return decimalValue.toString();
    }

    public static String convertDecimal(BigDecimal decimalValue, int decimalPlaces) {
        if (decimalValue == null) {
            decimalValue = BigDecimal.ZERO;
        }
        // For example, null with 2 places prints 0.00; a negative decimalPlaces leaves the scale
        // untouched.
        if (decimalPlaces >= 0) {
            decimalValue = decimalValue.setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);
        }
        return decimalValue.toString();
    }

    //解析decial类型
    public static BigDecimal parseDecimalValue(Object value) {
        String strValue = value == null ? null : value.toString();
        // Empty or null maps to ZERO; non-numeric text throws NumberFormatException.
        if (!TextUtils.isEmpty(strValue)) {
            return new BigDecimal(strValue);
        }
        return BigDecimal.ZERO;
    }

    //转换date类型
    public static String convertDate(Date dateValue) {
        return convertDate(dateValue, "yyyy-MM-dd");
    }

    public static String convertDate(Date dateValue, String format) {
        if (dateValue == null) {
            return "";
        }
        // An empty format falls back to yyyy-MM-dd; the pattern uses the default locale and a new
        // formatter per call.
        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(dateValue);
    }

    //解析date类型
    public static Date parseDateValue(Object value) throws ParseException {
        if (value != null) {
            // Date values are returned as the same object.
            if (value instanceof Date) {
                return (Date) value;
            }
            String dateValue = value.toString();
            if (!TextUtils.isEmpty(dateValue)) {
                // Text is parsed with the default locale's MEDIUM date style, so which input is
                // accepted depends on the device locale. Text that does not match throws
                // ParseException, which cellValue and cellFormatValue catch.
                return SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM).parse(dateValue);
            }
        }
        return null;
    }

    //转换bit类型
    public static String convertBit(int value) {
        return convertInt(value);
    }

    /**
     * Only exactly 1 maps to true; 0, 2 or -1 map to false.
     */
    public static Boolean convertBitToBool(int value) {
        return value == 1;
    }

    //解析bit类型
    public static int parseBitValue(Object value) {
        String strValue = value == null ? null : value.toString();
        if (!TextUtils.isEmpty(strValue)) {
            // Boolean-style text is accepted in any case, so TRUE gives 1. Anything else must
            // parse as an integer and is returned as is, so 2 stays 2 and abc throws
            // NumberFormatException.
            if (strValue.equalsIgnoreCase("false")) {//布尔式的false/true
                return 0;
            } else if (strValue.equalsIgnoreCase("true")) {
                return 1;
            } else {//数字型的0/1
                return Integer.parseInt(strValue);
            }
        }
        return 0;
    }

    /**
     * 单元格格式化字符串
     *
     * @param table
     * @param row
     * @param columnName
     * @return
     */
    public static String cellFormatValue(DataTable table, int row, String columnName) {

        // Throws for an empty or unknown column name. Type names are compared exactly here, so a
        // lower-case decimal type falls to the plain-text branch.
        String dataType = RCPDataTableUtils.getDataType(table, columnName);
        if ((TextUtils.equals(dataType, "Boolean")) || (TextUtils.equals(dataType, "Int16"))) {
            String cellValue = cellValueForBit(table, row, columnName);
            String colType = null;
            // Only a normalized value of 1 gets the true mark; 0 and any other integer, such as 2,
            // get the false one.
            if (TextUtils.equals(cellValue, "1")) {
                colType = "&#10003;";
            } else {
                colType = "&#10007;";
            }
            return Html.fromHtml(colType).toString();
        } else if (TextUtils.equals(dataType, "DateTime")) {
            try {
                // A DateTime cell is shown as yyyy-MM-dd; text the locale's MEDIUM style cannot
                // parse is shown unchanged by the fallback below.
                return cellValueForDate(table, row, columnName);
            } catch (ParseException e) {
                // 日期解析失败时按字符串显示
            }
            return cellValueForStr(table, row, columnName);
        } else if (TextUtils.equals(dataType, "Decimal")) {
            // Places come from DECIMALPLACES, defaulting to 4, so 8.5 shows as 8.5000.
            String dp = table.getColumnExtendedProperty(columnName, "DECIMALPLACES");
            int dp_i;
            if (TextUtils.isEmpty(dp)) {
                dp_i = DECIMAL_PLACE_DEFAULT;
            } else {
                dp_i = Integer.parseInt(dp);
            }
            return cellValueForDecimal(table, row, columnName, dp_i);
        } else if (TextUtils.equals(dataType, "int")) {
            return cellValueForInt(table, row, columnName);
        } else {
            // Any other type is shown as its text, and a null cell gives null.
            return cellValueForStr(table, row, columnName);
        }
    }

    /**
     * 单元格返回原样字符串
     *
     * @param table
     * @param row
     * @param columnName
     * @return
     */
    public static String cellValue(DataTable table, int row, String columnName) {
        // Follows the same routing as cellFormatValue but without display styling: bit columns
        // return 0 or 1, and decimals keep their stored scale, so 5.75000 stays 5.75000.
        String dataType = RCPDataTableUtils.getDataType(table, columnName);
        if ((TextUtils.equals(dataType, "Boolean")) || (TextUtils.equals(dataType, "Int16"))) {
            return cellValueForBit(table, row, columnName);
        } else if (TextUtils.equals(dataType, "DateTime")) {
            try {
                return cellValueForDate(table, row, columnName);
            } catch (ParseException e) {
                // 日期解析失败时按字符串显示
            }
            return cellValueForStr(table, row, columnName);
        } else if (TextUtils.equals(dataType, "Decimal")) {
            // The three-argument call resolves to the String-format overload with null, which
            // returns BigDecimal.toString.
            return cellValueForDecimal(table, row, columnName);
        } else if (TextUtils.equals(dataType, "int")) {
            return cellValueForInt(table, row, columnName);
        } else {
            return cellValueForStr(table, row, columnName);
        }
    }

    /**
     * 单元格字符串显示
     *
     * @param table
     * @param row
     * @param columnName
     * @return
     */
    public static String cellValueForStr(DataTable table, int row, String columnName) {
        return cellValueForStr(table, row, columnName, null);
    }

    public static String cellValueForStr(DataTable table, int row, String columnName, String format) {
        Object value = table.getValue(row, columnName);
        // A null cell stays null; with a format, String.format prints it as the word null.
        String strValue = parseStringValue(value);
        return formatString(strValue, format);
    }

    public static String formatString(String str, String format) {
        // Any {0} placeholder becomes %s, so the format {0} kg with 5 gives 5 kg. A format with no
        // placeholder comes back as is because String.format ignores the extra argument, and an
        // empty format returns str unchanged.
        if (!TextUtils.isEmpty(format)) {
            String formatstr = format;
            if (format.indexOf("{0}") >= 0) {
                formatstr = formatstr.replace("{0}", "%s");
            }
            return String.format(formatstr, str);
        }
        return str;
    }

    /**
     * 单元格日期显示
     *
     * @param table
     * @param row
     * @param columnName
     * @return yyyy-MM-dd
     * @throws ParseException
     */
    public static String cellValueForDate(DataTable table, int row, String columnName) throws ParseException {
        return cellValueForDate(table, row, columnName, null);
    }

    public static String cellValueForDate(DataTable table, int row, String columnName, String format) throws
            ParseException {
        Object value = table.getValue(row, columnName);
        // Cells that are neither a Date nor parseable text throw ParseException to the caller;
        // null or empty cells give an empty string through convertDate.
        Date dt = parseDateValue(value);
        if (!TextUtils.isEmpty(format)) {
            return convertDate(dt, format);
        }
        return convertDate(dt);
    }

    /**
     * 单元格DECIMAL显示
     *
     * @param table      目标表
     * @param row        行号
     * @param columnName 列名
     * @return 转换为字符串
     */
    public static String cellValueForDecimal(DataTable table, int row, String columnName) {
        // Passes null as a String so the format overload is chosen and the stored scale is
        // printed.
        return cellValueForDecimal(table, row, columnName, null);
    }

    public static String cellValueForDecimal(DataTable table, int row, String columnName, int decimalPlaces) {
        Object value = table.getValue(row, columnName);
        BigDecimal number = parseDecimalValue(value);
        return convertDecimal(number, decimalPlaces);
    }

    public static String cellValueForDecimal(DataTable table, int row, String columnName, String format) {
        Object value = table.getValue(row, columnName);
        BigDecimal number = parseDecimalValue(value);
        if (!TextUtils.isEmpty(format)) {
            String decFormat = format;
            // Every # becomes 0, so all digit positions become mandatory: #.## turns into 0.00,
            // and 5.5 then prints as 5.50.
            if (format.indexOf("#") >= 0) {
                decFormat = decFormat.replace("#", "0");
            }
            DecimalFormat decimalFormat = new DecimalFormat(decFormat);
            return decimalFormat.format(number);
        }
        return number.toString();
    }

    /**
     * 单元格INT显示
     *
     * @param table
     * @param row
     * @param columnName
     * @return
     */
    public static String cellValueForInt(DataTable table, int row, String columnName) {
        return cellValueForInt(table, row, columnName, null);
    }

    public static String cellValueForInt(DataTable table, int row, String columnName, String format) {
        Object value = table.getValue(row, columnName);
        // Null or empty cells print as 0, which the format then wraps.
        int number = parseIntValue(value);
        return formatString(convertInt(number), format);
    }

    /**
     * 单元格Boolean值
     *
     * @param table
     * @param row
     * @param columnName
     * @return
     */
    public static String cellValueForBit(DataTable table, int row, String columnName) {
        return cellValueForBit(table, row, columnName, null);
    }

    /**
     * @param table
     * @param row
     * @param columnName
     * @param format     boolean 类型的格式化返回，可为空，不为空格式为“0,假，1,是”（格式顺序按需要定义）
     * @return 根据格式转换bool后的值
     */
    public static String cellValueForBit(DataTable table, int row, String columnName, String format) {
        Object value = table.getValue(row, columnName);
        // The cell is normalized to an integer and back to text before the lookup, so true becomes
        // 1 and false becomes 0.
        String number = convertBit(parseBitValue(value));
        if (!TextUtils.isEmpty(format)) {
            HashMap<String, String> values = FormatUtil.StringFormatTOHashMap(format, ",");
            // Keys are the digit strings; a value without an entry, or an empty format, returns
            // the digit itself.
            if (values.containsKey(number)) {
                return values.get(number);
            }
        }
        return number;
    }

}
