/*
 * Turns cells of an RCPDataTable into display strings or typed values. There are two parallel
 * families of methods. The get, getBigDecimal, getDate and getBoolean overloads work by column
 * index and choose a path from the column's data type, compared ignoring case. cellFormatValue and
 * cellValue work by column name, match types case-sensitively, and pass each cell through a
 * parse*Value method into a convert* method, then formatString or a pattern. The column extended
 * properties DECIMALPLACES and FORMAT control rounding, date patterns and boolean labels. The
 * class keeps no state beyond one constant.
 */
package com.welritor.erp.library.helper;

import android.text.Html;
import android.text.TextUtils;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.utils.FormatUtil;
import com.welritor.erp.library.utils.RmDateUtils;
import com.welritor.rcp.util.StringUtils2;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class RCPDataTableCellUtils {

    /**
     * Scale used for a Decimal column whose DECIMALPLACES property is empty, when formatting is
     * requested; with it, "3.14159" is shown as "3.1416".
     */
    public final static int DECIMAL_PLACE_DEFAULT = 4;

    public static String getCellDataType(RCPDataTable dataSheet, int colIndex) {
        return dataSheet.GetDataType(colIndex);
    }

    /**
     * Boolean and Int16 columns both go to the 0/1 boolean path. Every type other than Decimal,
     * DateTime, Boolean and Int16 returns the raw cell through getString, so a null cell becomes
     * "". The formats flag only matters for the three typed paths.
     */
    public static CharSequence get(RCPDataTable dataSheet, int rowIndex, int colIndex, boolean formats) {
        CharSequence result;
        final Object dataCell = dataSheet.GetDataCell(rowIndex, colIndex);
        final String dataType = dataSheet.GetDataType(colIndex);
        if (StringUtils2.equalsIgnoreCase(dataType, "Decimal")) {
            result = getBigDecimal(dataSheet, rowIndex, colIndex, formats);
        } else if (StringUtils2.equalsIgnoreCase(dataType, "DateTime")) {
            result = getDate(dataSheet, rowIndex, colIndex, formats);
        } else if (StringUtils2.equalsIgnoreCaseAny(dataType, "Boolean", "Int16")) {
            result = getBoolean(dataSheet, rowIndex, colIndex, formats);
        } else {
            result = getString(dataCell);
        }
        return result;
    }

    public static CharSequence get(RCPDataTable dataSheet, int rowIndex, String colName, boolean formats) {
        // The looked-up index goes straight through, without the >= 0 check that the
        // Object-returning overload makes.
        return get(dataSheet, rowIndex, dataSheet.getColumnIndex(colName), formats);
    }

    public static Object get(RCPDataTable dataTable, int rowIndex, int colIndex) {
        return dataTable.GetDataCell(rowIndex, colIndex);
    }

    /**
     * Returns null both when the column name is not found and when the cell itself is null.
     */
    public static Object get(RCPDataTable dataTable, int rowIndex, String dataField) {
        int columnIndex = dataTable.getColumnIndex(dataField);
        if (columnIndex >= 0) {
            return get(dataTable, rowIndex, columnIndex);
        }
        return null;
    }

    public static String getString(RCPDataTable dataTable, int rowIndex, String dataField) {
        Object obj = get(dataTable, rowIndex, dataField);
        // Unlike the index overload below, a null cell or an unknown column gives "" here rather
        // than null.
        return obj == null ? "" : obj.toString();
    }

    public static String getString(RCPDataTable dataTable, int rowIndex, int colIndex) {
        Object obj = get(dataTable, rowIndex, colIndex);
        return obj == null ? null : obj.toString();
    }

    /**
     * Empty or null input reads as zero. Other text must be a valid BigDecimal literal, or the
     * constructor throws NumberFormatException. A negative decimalPlaces keeps the parsed scale.
     */
    public static BigDecimal getBigDecimal(Object object, int decimalPlaces) {
        final String value = StringUtils2.toStringOrEmpty(object);

        BigDecimal result;
        if (TextUtils.isEmpty(value)) {
            result = BigDecimal.ZERO;
        } else {
            result = new BigDecimal(value);
        }
        // With decimalPlaces 2, "1.005" becomes 1.01, because HALF_UP rounds the exact trailing 5
        // upward.
        if (decimalPlaces >= 0) {
            // 四舍五入
            result = result.setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);
        }
        return result;
    }

    /**
     * decimalPlaces stays -1 when formats is false, which leaves the value unrounded. When formats
     * is true it comes from the column's DECIMALPLACES property and defaults to 4.
     */
    public static CharSequence getBigDecimal(RCPDataTable dataSheet, int rowIndex, int colIndex, boolean formats) {
        CharSequence result;
        int decimalPlaces = -1;
        if (formats) {
            // 小数点后面的位数
            String decimalPlacesProp = dataSheet.GetColExtendedPropertity(colIndex, "DECIMALPLACES");
            if (TextUtils.isEmpty(decimalPlacesProp)) {
                decimalPlaces = DECIMAL_PLACE_DEFAULT;
            } else {
                // 小数点后面的位数
                decimalPlaces = Integer.parseInt(decimalPlacesProp);
            }
        }
        // Because the argument is an int, this call picks the rounding overload of
        // cellValueForDecimal, which reads the cell again by this index's column name.
        result = cellValueForDecimal(dataSheet, rowIndex, dataSheet.GetColumnName(colIndex), decimalPlaces);
        return result;
    }

    public static String getDate(Object value) {
        return getDate(value, "yyyy-MM-dd");
    }

    /**
     * Only Date values are formatted with the pattern. Strings and other objects come back through
     * toString unchanged, and null becomes "".
     */
    public static String getDate(Object value, String dateTimeFormat) {
        if (value instanceof Date) {
            return value == null ? "" : RmDateUtils.FormatToString((Date) value, dateTimeFormat);
        } else {
            return getString(value);
        }
    }

    /**
     * A null or empty pattern falls back to yyyy-MM-dd through the one-argument getDate.
     */
    public static CharSequence getDate(RCPDataTable dataSheet, int rowIndex, int colIndex, String dateTimeFormat) {
        CharSequence result;
        Object obj = get(dataSheet, rowIndex, colIndex);

        if (!TextUtils.isEmpty(dateTimeFormat)) {
            result = getDate(obj, dateTimeFormat);
        } else {
            result = getDate(obj);
        }
        return result;
    }

    public static CharSequence getDate(RCPDataTable dataSheet, int rowIndex, String colName, String dateTimeFormat) {
        CharSequence result;
        Object obj = get(dataSheet, rowIndex, colName);
        if (!TextUtils.isEmpty(dateTimeFormat)) {
            result = getDate(obj, dateTimeFormat);
        } else {
            result = getDate(obj);
        }
        return result;
    }

    /**
     * When formats is false the pattern stays null, so the date is still formatted with yyyy-MM-dd
     * rather than returned raw. An empty FORMAT property gives the same result.
     */
    public static CharSequence getDate(RCPDataTable dataSheet, int rowIndex, int colIndex, boolean formats) {
        CharSequence result;
        String dateTimeFormat = null;
        if (formats) {
            dateTimeFormat = dataSheet.GetColExtendedPropertity(colIndex, "FORMAT");
        }
        result = getDate(dataSheet, rowIndex, colIndex, dateTimeFormat);
        return result;
    }

    public static String getString(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * 布尔值转换为 1 或 0
     */
    public static int getIntBoolean(Object value) {
        return getBoolean(value) ? 1 : 0;
    }

    /**
     * null is false without calling toString; any other value's text is matched against "1" and
     * "true" through StringUtils2.
     */
    public static boolean getBoolean(Object value) {
        return value != null && StringUtils2.equalsIgnoreCaseAny(value.toString(), "1", "true");
    }

    /**
     * The cell is first reduced to 1 or 0. Without format the result is "1" or "0". With format
     * and no FORMAT property, the result is a symbol from getSpecialBoolean. With a FORMAT
     * property, the result is the entry under "1" or "0" in the map FormatUtil builds from it with
     * a "," argument; unlike cellValueForBit, this path does not fall back to the digit.
     */
    public static CharSequence getBoolean(RCPDataTable dataSheet, int rowIndex, int colIndex, boolean format) {
        int value = getIntBoolean(get(dataSheet, rowIndex, colIndex));
        if (format) {
            String formatProp = dataSheet.GetColExtendedPropertity(colIndex, "FORMAT");
            if (TextUtils.isEmpty(formatProp)) {
                return getSpecialBoolean(value == 1);
            } else {
                HashMap<String, String> filed = FormatUtil.StringFormatTOHashMap(formatProp, ",");
                return filed.get(String.valueOf(value));
            }
        }
        return String.valueOf(value);
    }

    /**
     * Html.fromHtml decodes a numeric character reference into one symbol; true and false get
     * different symbols, and toString keeps only the text.
     */
    public static CharSequence getSpecialBoolean(boolean value) {
        return value ? Html.fromHtml("&#10003;").toString() : Html.fromHtml("&#10007;").toString();
    }

    /**
     * Returns the same two symbols as the boolean overload, after reading the object with
     * getBoolean.
     */
    public static CharSequence getSpecialBoolean(Object object) {
        boolean value = getBoolean(object);
        return value ? Html.fromHtml("&#10003;").toString() : Html.fromHtml("&#10007;").toString();
    }

    public static String parseStringValue(Object obj) {
        return obj == null ? null : obj.toString();
    }

    public static String convertInt(int val) {
        return String.valueOf(val);
    }

    /**
     * null or empty gives 0. Any other text goes to Integer.parseInt, so "3.5" or "abc" throws
     * NumberFormatException.
     */
    public static int parseIntValue(Object obj) {
        String value = obj == null ? null : obj.toString();
        return !TextUtils.isEmpty(value) ? Integer.parseInt(value) : 0;
    }

    /**
     * A null value is shown as "0".
     */
    public static String convertDecimal(BigDecimal value) {
        if (value == null) {
            value = BigDecimal.ZERO;
        }
        return value.toString();
    }

    /**
     * 对小数位进行四舍五入
     *
     * @param value         值
     * @param decimalPlaces 小数位
     * @return 转换后的字符串
     */
    public static String convertDecimal(BigDecimal value, int decimalPlaces) {
        // null is treated as zero, so with decimalPlaces 2 it prints "0.00".
        if (value == null) {
            value = BigDecimal.ZERO;
        }
        if (decimalPlaces >= 0) {
            // 四舍五入
            value = value.setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);
        }
        return value.toString();
    }

    /**
     * null or empty gives BigDecimal.ZERO; non-numeric text makes the BigDecimal constructor throw
     * NumberFormatException.
     */
    public static BigDecimal parseDecimalValue(Object obj) {
        BigDecimal result;
        String value = obj == null ? null : obj.toString();
        if (!TextUtils.isEmpty(value)) {
            result = new BigDecimal(value);
        } else {
            result = BigDecimal.ZERO;
        }
        return result;
    }

    public static String convertDate(Date date) {
        return convertDate(date, "yyyy-MM-dd");
    }

    /**
     * 日期为空的都获取为空字符串
     */
    public static String convertDate(Date date, String format) {
        if (date == null) {
            return "";
        }
        // An empty pattern also falls back to yyyy-MM-dd. A new SimpleDateFormat is built on each
        // call, using the default locale and time zone.
        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }


    /**
     * Date objects pass through as they are. Other non-empty text is parsed with the default
     * locale's MEDIUM date style, so the accepted form depends on that locale. A mismatch throws
     * ParseException, which cellValue and cellFormatValue catch to show the raw text instead. null
     * or empty text gives null, which convertDate renders as "".
     */
    public static Date parseDateValue(Object obj) throws ParseException {
        Date result = null;
        String value;
        if (obj != null) {
            if (obj instanceof Date) {
                result = (Date) obj;
            } else {
                value = obj.toString();
                if (!TextUtils.isEmpty(value)) {
                    DateFormat format = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);

                    result = format.parse(value);
                }
            }
        }
        return result;
    }


    public static String convertBit(int val) {
        return convertInt(val);
    }

    /**
     * Only exactly 1 maps to true; 0, 2 and negative values are false.
     */
    public static Boolean convertBitToBool(int val) {
        return val == 1;
    }

    /**
     * "true" and "false", ignoring case, map to 1 and 0. Other text goes to Integer.parseInt, so
     * "2" stays 2 and non-integer text throws NumberFormatException. null or empty gives 0.
     */
    public static int parseBitValue(Object obj) {
        int result = 0;
        String value = obj == null ? null : obj.toString();
        if (!TextUtils.isEmpty(value)) {
            if (value.equalsIgnoreCase(Boolean.FALSE.toString())) {
                result = 0;
            } else if (value.equalsIgnoreCase(Boolean.TRUE.toString())) {
                result = 1;
            } else {
                result = Integer.parseInt(value);
            }
        }
        return result;
    }


    /**
     * getDataType throws when the name is empty or not a column, and the int type has its own
     * branch here. Boolean and Int16 show the same two symbols getSpecialBoolean uses, checked
     * only against "1", so a bit value of 2 shows the false symbol. DateTime shows yyyy-MM-dd, or
     * the raw text if parsing fails. Decimal is rounded half up to DECIMALPLACES, or to 4 places.
     */
    public static String cellFormatValue(RCPDataTable dataSheet, int rowIndex, String colname) {
        String dataType = RCPDataTableUtils.getDataType(dataSheet, colname);
        String strvalue = null;
        if (TextUtils.equals(dataType, "Boolean") || TextUtils.equals(dataType, "Int16")) {
            strvalue = Html.fromHtml(TextUtils.equals(cellValueForBit(dataSheet, rowIndex, colname), "1") ? "&#10003;" : "&#10007;").toString();
        } else if (TextUtils.equals(dataType, "DateTime")) {
            try {
                strvalue = cellValueForDate(dataSheet, rowIndex, colname);
            } catch (ParseException e) {
                strvalue = cellValueForStr(dataSheet, rowIndex, colname);
            }
        } else if (TextUtils.equals(dataType, "Decimal")) {
            String decimalPlacesProp = dataSheet.GetColExtendedPropertity(colname, "DECIMALPLACES");
            // A DECIMALPLACES property that is not a plain integer makes Integer.parseInt throw.
            int dp = TextUtils.isEmpty(decimalPlacesProp) ? DECIMAL_PLACE_DEFAULT : Integer.parseInt(decimalPlacesProp);
            strvalue = cellValueForDecimal(dataSheet, rowIndex, colname, dp);
        } else if (TextUtils.equals(dataType, "int")) {
            strvalue = cellValueForInt(dataSheet, rowIndex, colname);
        } else {
            strvalue = cellValueForStr(dataSheet, rowIndex, colname);
        }
        return strvalue;
    }

    /**
     * Uses the same dispatch as cellFormatValue but without formatting. Booleans stay "0"/"1", and
     * decimals are not rounded, because the null format selects the String overload of
     * cellValueForDecimal.
     */
    public static String cellValue(RCPDataTable dataSheet, int rowIndex, String colname) {
        String dataType = RCPDataTableUtils.getDataType(dataSheet, colname);

        if (TextUtils.equals(dataType, "Boolean") || TextUtils.equals(dataType, "Int16")) {
            return cellValueForBit(dataSheet, rowIndex, colname);
        } else if (TextUtils.equals(dataType, "DateTime")) {
            try {
                return cellValueForDate(dataSheet, rowIndex, colname);
            } catch (ParseException e) {
                return cellValueForStr(dataSheet, rowIndex, colname);
            }
        } else if (TextUtils.equals(dataType, "Decimal")) {
            return cellValueForDecimal(dataSheet, rowIndex, colname);
        } else if (TextUtils.equals(dataType, "int")) {
            return cellValueForInt(dataSheet, rowIndex, colname);
        } else {
            return cellValueForStr(dataSheet, rowIndex, colname);
        }
    }

    public static String cellValueForStr(RCPDataTable dataSheet, int rowIndex, String colname) {
        return cellValueForStr(dataSheet, rowIndex, colname, null);
    }

    public static String cellValueForStr(RCPDataTable dataSheet, int rowIndex, String colname, String format) {
        String value = parseStringValue(dataSheet.GetDataCell(rowIndex, colname));
        return formatString(value, format);
    }

    /**
     * Each {0} placeholder becomes %s, and String.format then fills in the value; for example,
     * "Qty: {0}" with "5" gives "Qty: 5". Any other % sequence in the format is read by
     * String.format as a specifier.
     */
    public static String formatString(String value, String format) {
        if (!TextUtils.isEmpty(format)) {
            if (format.indexOf("{0}") >= 0) {
                format = format.replace("{0}", "%s");
            }
            return String.format(format, value);
        } else {
            return value;
        }
    }


    public static String cellValueForDate(RCPDataTable dataSheet, int rowIndex, String colname) throws ParseException {
        return cellValueForDate(dataSheet, rowIndex, colname, null);
    }

    public static String cellValueForDate(RCPDataTable dataSheet, int rowIndex, String colname, String dateFormat) throws ParseException {
        Date value = parseDateValue(dataSheet.GetDataCell(rowIndex, colname));
        if (!TextUtils.isEmpty(dateFormat)) {
            return convertDate(value, dateFormat);
        } else {
            return convertDate(value);
        }
    }

    /**
     * null can only bind to the String-format overload, since an int parameter cannot take null.
     * That overload returns the parsed value's plain toString.
     */
    public static String cellValueForDecimal(RCPDataTable dataSheet, int rowIndex, String colname) {
        return cellValueForDecimal(dataSheet, rowIndex, colname, null);
    }


    public static String cellValueForDecimal(RCPDataTable dataSheet, int rowIndex, String colname, int decimalPlaces) {
        BigDecimal value = parseDecimalValue(dataSheet.GetDataCell(rowIndex, colname));
        return convertDecimal(value, decimalPlaces);
    }


    /**
     * Every # becomes 0, so each digit position is printed even when it is zero: "#,##0.00" turns
     * into "0,000.00", and 5 is shown as "0,005.00". DecimalFormat rounds HALF_EVEN by default,
     * unlike the HALF_UP rounding used elsewhere in this class.
     */
    public static String cellValueForDecimal(RCPDataTable dataSheet, int rowIndex, String colname, String format) {
        BigDecimal value = parseDecimalValue(dataSheet.GetDataCell(rowIndex, colname));
        if (!TextUtils.isEmpty(format)) {
            if (format.indexOf("#") >= 0) {
                format = format.replace("#", "0");
            }
            DecimalFormat df = new DecimalFormat(format);
            return df.format(value);
        } else {
            return value.toString();
        }
    }

    public static String cellValueForInt(RCPDataTable dataSheet, int rowIndex, String colname) {
        return cellValueForInt(dataSheet, rowIndex, colname, null);
    }

    public static String cellValueForInt(RCPDataTable dataSheet, int rowIndex, String colname, String format) {
        int value = parseIntValue(dataSheet.GetDataCell(rowIndex, colname));
        return formatString(convertInt(value), format);
    }

    public static String cellValueForBit(RCPDataTable dataSheet, int rowIndex, String colname) {
        return cellValueForBit(dataSheet, rowIndex, colname, null);
    }

    /**
     * With a format, the digit text is looked up in the map FormatUtil builds from the format with
     * a "," argument; a missing key falls back to the digit text itself.
     */
    public static String cellValueForBit(RCPDataTable dataSheet, int rowIndex, String colname, String format) {
        int value = parseBitValue(dataSheet.GetDataCell(rowIndex, colname));
        String strvalue = convertBit(value);
        if (!TextUtils.isEmpty(format)) {
            HashMap<String, String> filed = FormatUtil.StringFormatTOHashMap(format, ",");

            return filed.containsKey(strvalue) ? filed.get(strvalue) : strvalue;
        }
        return strvalue;
    }


    /**
     * dataSheet为null或者列名不在dataSheet的情况都返回false.
     */
    public static final boolean isExistCol(RCPDataTable dataSheet, String colName) {
        return dataSheet == null ? false : dataSheet.ColumnNames.contains(colName);
    }

}
