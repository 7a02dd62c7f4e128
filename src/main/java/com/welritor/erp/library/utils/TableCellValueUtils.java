/*
 * Converts DataTable cells to display strings or typed values according to each column's data type
 * and extended properties. get picks the decimal, date, boolean or plain-string path from the type
 * name. Each path reads the raw cell through getValue and, when applyFormat is true, uses the
 * column's FORMAT or DECIMALPLACES property to shape the output. Name-based overloads resolve the
 * column index first and delegate to the index-based ones.
 */
package com.welritor.erp.library.utils;

import android.text.TextUtils;

import com.welritor.rcp.DataTable;
import com.welritor.rcp.util.StringUtils2;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;

public class TableCellValueUtils {

    /**
     * ARGB colour values: the top byte 0xFF is full alpha, and the trailing comments give the RGB
     * components.
     */
    public static int FalseColor = 0xFFA0041E;//rgb(160, 4, 30)
    public static int TrueColor = 0xFF3E721D;//rgb(62, 114, 29)

    public static boolean isDate(String columnType) {
        return StringUtils2.equalsIgnoreCaseAny(columnType, "DateTime");
    }

    public static boolean isBoolean(String columnType) {
        // Int16 columns are treated as booleans, so their text goes through the 1/true test.
        return StringUtils2.equalsIgnoreCaseAny(columnType, "Boolean", "Int16");
    }

    public static boolean isDecimal(String columnType) {
        return StringUtils2.equalsIgnoreCaseAny(columnType, "Decimal");
    }

    public static String get(DataTable table, int row, String column, boolean applyFormat) {
        int index = table.getColumnIndex(column);
        return get(table, row, index, applyFormat);
    }

    /**
     * Decimal output is BigDecimal.toString at the chosen scale, and FORMAT is not consulted on
     * that path. Types matching none of the three checks fall through to getString.
     */
    public static String get(DataTable table, int row, int column, boolean applyFormat) {
        Object obj = table.getValue(row, column);
        String type = table.getDataType(column);
        if (isDecimal(type)) {
            return getBigDecimal(table, row, column, applyFormat).toString();
        } else if (isDate(type)) {
            return getDate(table, row, column, applyFormat);
        } else if (isBoolean(type)) {
            return getBoolean(table, row, column, applyFormat);
        }
        return getString(table, row, column, applyFormat);
    }

    public static Object getValue(DataTable table, int row, int column) {
        return table.getValue(row, column);
    }

    public static Object getValue(DataTable table, int row, String column) {
        return getValue(table, row, table.getColumnIndex(column));
    }

    public static int getBooleanToInt(Object objValue) {
        return getBoolean(objValue) ? 1 : 0;
    }

    public static boolean getBoolean(Object objValue) {
        // Only "1" and "true", case-insensitive, count as true; null, "0", "yes" and "2" are all
        // false.
        return objValue == null ? false : StringUtils2.equalsIgnoreCaseAny(objValue.toString(), "1", "true");
    }

    public static boolean getBoolean(DataTable table, int row, int column) {
        Object objValue = getValue(table, row, column);
        return objValue == null ? false : StringUtils2.equalsIgnoreCaseAny(objValue.toString(), "1", "true");
    }

    public static String getBoolean(DataTable table, int row, String column, boolean applyFormat) {
        int index = table.getColumnIndex(column);
        return getBoolean(table, row, index, applyFormat);
    }

    public static String getBoolean(DataTable table, int row, int column, boolean applyFormat) {
        Object objValue = getValue(table, row, column);
        return getBoolean(objValue, applyFormat, applyFormat ? table.getColumnExtendedProperty(column, "FORMAT") : null);
    }

    /**
     * formatString is split by FormatUtil.handleCellFormatForBoolean with "," into a map keyed by
     * "0" or "1". When the map holds the key for this value, its text is returned; otherwise the
     * plain "0" or "1" is.
     */
    public static String getBoolean(Object objValue, boolean applyFormat, String formatString) {
        int i = getBooleanToInt(objValue);
        if (applyFormat) {
            if (!TextUtils.isEmpty(formatString)) {
                // boolean 时 设置 展示值 ，参数化
                HashMap<String, String> dict = FormatUtil.handleCellFormatForBoolean(formatString, ",");
                String key = String.valueOf(i);
                if (dict != null && dict.size() > 0 && dict.containsKey(key)) {
                    return dict.get(key);
                }
            }
        }
        return String.valueOf(i);
    }

    public static String getDecimal(Object value, int decimals, String formatString) {
        BigDecimal decimal = getBigDecimal(value, decimals);
        if (!TextUtils.isEmpty(formatString)) {
            // formatString is a DecimalFormat pattern; for example "#,##0.00" turns 1234.5 into
            // "1,234.50".
            DecimalFormat format = new DecimalFormat(formatString);
            return format.format(decimal);
        } else {
            return decimal.toString();
        }
    }

    public static BigDecimal getBigDecimal(DataTable table, int row, String column, boolean applyFormat) {
        int index = table.getColumnIndex(column);
        return getBigDecimal(table, row, index, applyFormat);
    }

    public static BigDecimal getBigDecimal(DataTable table, int row, int column, boolean applyFormat) {
        Object objValue = getValue(table, row, column);
        // -1 marks "no format requested" and is later treated as scale 0. A missing DECIMALPLACES
        // property also gives 0, and a non-integer value makes parseInt throw
        // NumberFormatException.
        int decimals = -1;
        if (applyFormat) {
            String decimalsString = table.getColumnExtendedProperty(column, "DECIMALPLACES");
            decimals = TextUtils.isEmpty(decimalsString) ? 0 : Integer.parseInt(decimalsString);
        }
        return getBigDecimal(objValue, decimals);
    }

    public static int getInt(Object objValue) {
        return IntegerHelper.ObjectToIntegerIfNullToZero(objValue);
    }

    public static BigDecimal getBigDecimal(Object objValue, int decimals) {
        String text = getString(objValue);
        // Empty or null cell text becomes zero, and text that is not a valid decimal makes the
        // BigDecimal constructor throw NumberFormatException.
        BigDecimal bigDecimal = TextUtils.isEmpty(text) ? BigDecimal.ZERO : new BigDecimal(text);
        // Uses half-even rounding: "2.5" at scale 0 gives 2, "3.5" gives 4, and "1.005" at scale 2
        // gives 1.00.
        return bigDecimal.setScale(decimals < 0 ? 0 : decimals, BigDecimal.ROUND_HALF_EVEN);
    }

    public static String getDate(DataTable table, int row, String column, boolean applyFormat) {
        int index = table.getColumnIndex(column);
        return getDate(table, row, index, applyFormat);
    }

    public static String getDate(DataTable table, int row, int column, boolean applyFormat) {
        Object objValue = getValue(table, row, column);
        if (applyFormat) {
            String format = table.getColumnExtendedProperty(column, "FORMAT");
            // Falls back to the yyyy-MM-dd pattern when the column has no FORMAT.
            return getDate(objValue, TextUtils.isEmpty(format) ? "yyyy-MM-dd" : format);
        }
        return getString(objValue);
    }

    public static String getDate(DataTable table, int row, int column, String format) {
        Object objValue = getValue(table, row, column);
        return getDate(objValue, TextUtils.isEmpty(format) ? "yyyy-MM-dd" : format);
    }

    public static Date getDate(Object objValue) {
        // Date values pass through unchanged; anything else is parsed from its text, and a
        // ParseException yields null.
        if (objValue instanceof java.util.Date) {
            return (java.util.Date) objValue;
        }
        String text = getString(objValue);
        //防止异常导致的错误
        try {
            return RmDateUtils.parseToDate(text);
        } catch (ParseException ignored) {
        }
        return null;
    }

    public static String getDate(Object objValue, String format) {
        Date date;
        if (objValue instanceof java.util.Date) {
            date = (java.util.Date) objValue;
        } else {
            String text = getString(objValue);
            //防止异常导致的错误
            try {
                date = RmDateUtils.parseToDate(text);
            } catch (ParseException ignored) {
                // Unparseable text is returned as-is, so the cell still shows something instead of
                // failing.
                return text;
            }
        }

        return RmDateUtils.parseToString(date, format);
    }

    public static String getString(DataTable table, int row, String column, boolean applyFormat) {
        int index = table.getColumnIndex(column);
        return getString(table, row, index, applyFormat);
    }

    public static String getString(DataTable table, int row, int column, boolean applyFormat) {
        Object objValue = getValue(table, row, column);
        return getString(objValue, applyFormat, applyFormat ? table.getColumnExtendedProperty(column, "FORMAT") : null);
    }

    public static String getString(Object objValue, boolean applyFormat, String formatString) {
        String txt = getString(objValue);
        if (applyFormat) {
            if (!TextUtils.isEmpty(formatString)) {
                // The cell text replaces every "{0}" in the pattern: "{0} kg" with 5 gives "5 kg",
                // and a pattern without "{0}" is returned unchanged.
                return formatString.replace("{0}", txt);
            }
        }
        return txt;
    }

    public static String getString(Object objValue) {
        // null becomes "", so callers building text never receive null.
        return objValue == null ? "" : objValue.toString();
    }

}
