/*
 * Chooses and orders column indexes for display from the HIDDEN and TABINDEX extended properties,
 * formats cell values as display text by data type, and converts cells to booleans. Both
 * FormatCellValue overloads read the type and raw value, then share formatByDataType. The
 * ConvertCellToBoolean overloads likewise end in the (dataType, obj) variant.
 */
package com.welritor.erp.library.utils;

import android.text.Html;

import com.welritor.rcp.DataTable;

import java.util.ArrayList;
import java.util.Date;

public class RCPUtils {

    /**
     * Returns the indexes of the columns to show, ordered by ascending numeric TABINDEX.
     */
    public static ArrayList<Integer> FormatOrderColumns(DataTable table, boolean showAllColumns) {
        ArrayList<Integer> indexs = new ArrayList<Integer>();

        // A null or column-less table gives an empty list.
        if (table == null || table.getColumnCount() <= 0) {
            return indexs;
        }

        int colCount = table.columnNames.size();

        for (int p = 0; p < colCount; p++) {
            // Unless showAllColumns is set, a column is kept only when HIDDEN exists and equals 0;
            // columns lacking HIDDEN are dropped too.
            if (!showAllColumns) {
                if (table.getColumnExtendedProperties(p).containsKey("HIDDEN")) {
                    if (!(table.getColumnExtendedProperties(p).get("HIDDEN")).equals("0")) {
                        continue;
                    }
                } else {
                    continue;
                }
            }
            String tabIndex = table.getColumnExtendedProperties(p).get("TABINDEX");
            // Columns whose TABINDEX FormatUtil.isNumeric rejects are left out, even when
            // showAllColumns is true.
            if (FormatUtil.isNumeric(tabIndex)) {
                int tab = Integer.parseInt(tabIndex);
                boolean added = false;
                // Insertion sort: the column goes before the first placed column with a larger
                // TABINDEX, so equal values keep table order. For example, TABINDEX 3, 1, 2 on
                // columns 0, 1, 2 gives [1, 2, 0].
                for (int q = 0; q < indexs.size(); q++) {
                    if (tab < Integer.valueOf(table.getColumnExtendedProperties(indexs.get(q))
                            .get("TABINDEX"))) {
                        indexs.add(q, p);
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    indexs.add(p);
                }
            }
        }
        return indexs;
    }

    public static ArrayList<Integer> FormatShowColumns(DataTable table) {
        ArrayList<Integer> indexs = new ArrayList<Integer>();

        if (table != null) {
            int colCount = table.columnNames.size();

            for (int p = 0; p < colCount; p++) {
                // Keeps columns whose HIDDEN is exactly 0, in table order, with no TABINDEX
                // ordering; a column lacking HIDDEN is left out.
                if (table.columnExtendedProperties.get(p).containsKey("HIDDEN")) {
                    if ((table.columnExtendedProperties.get(p).get("HIDDEN")).equals("0")) {
                        indexs.add(p);
                    }
                }

            }

        }
        return indexs;
    }

    /**
     * 返回一个字符串对象,用于显示数据.每种数据类型的实现方式均不同.
     *
     * @param table RCPDataTable对象
     * @param row   行索引
     * @param col   列索引
     * @return 格式化后的字符串
     */
    public static String FormatCellValue(DataTable table, int row, int col) {
        // Reads the type from dataTypes by position and the value through the row list; the name
        // overload below does the same lookups by name.
        String types = table.dataTypes.get(col);
        Object obj = table.getDataRows().get(row).getValue(table, col);
        return formatByDataType(types, obj);

    }

    /**
     * 返回一个字符串对象,用于显示数据.每种数据类型的实现方式均不同.
     *
     * @param table RCPDataTable对象
     * @param row   行索引
     * @param col   列名
     * @return 格式化后的字符串
     */
    public static String FormatCellValue(DataTable table, int row, String col) {
        String types = table.getDataType(col);
        Object obj = table.getDataRows().get(row).getValue(col);
        return formatByDataType(types, obj);

    }

    /**
     * 根据不同的类型返回合适的文本
     *
     * @param type  数据类型
     * @param value 值
     * @return 合适的文本值
     */
    private static String formatByDataType(String type, Object value) {
        // The type must be non-null. DateTime values must be Date instances for the cast, and null
        // prints as an empty string.
        if (type.equalsIgnoreCase("DateTime")) {
            return value == null ? "" : FormatUtil.DateFormatToString((Date) value, null);
        } else if (type.equalsIgnoreCase("Boolean")) {
            // Boolean.valueOf is true only for true in any case, so a stored 1 shows the false
            // mark.
            boolean tempValue = value != null && Boolean.valueOf(String.valueOf(value));//适应不同格式
            return tempValue ? Html.fromHtml("&#10003;").toString() : Html
                    .fromHtml("&#10007;").toString();
        } else if (type.equalsIgnoreCase("Int16")) {
            // Int16 text must be an integer or Integer.valueOf throws; only 1 shows the true mark.
            int tempValue = value != null ? Integer.valueOf(String.valueOf(value)) : 0;
            return tempValue == 1 ? Html.fromHtml("&#10003;").toString() : Html
                    .fromHtml("&#10007;").toString();
        } else {
            return value == null ? "" : String.valueOf(value);
        }
    }

    /**
     * 将单元格内容转换给布尔值
     *
     * @param table RCPDataTable对象
     * @param y     行索引
     * @param z     列索引
     * @return 布尔值
     */
    public static boolean ConvertCellToBoolean(DataTable table, int y, int z) {
        String types = table.getDataType(z);
        Object obj = table.getRow(y).getValue(table, z);

        return ConvertCellToBoolean(types, obj);
    }

    /**
     * 将单元格内容转换给布尔值
     *
     * @param table RCPDataTable对象
     * @param y     行索引
     * @param col   列名
     * @return 布尔值
     */
    public static boolean ConvertCellToBoolean(DataTable table, int y, String col) {
        String types = table.getDataType(col);
        Object obj = table.getRow(y).getValue(col);

        return ConvertCellToBoolean(types, obj);
    }

    /**
     * Boolean columns need the text true in any case, and Int16 columns need exactly 1. Other
     * types, or a null value printed as null, give false.
     */
    public static boolean ConvertCellToBoolean(String dataType, Object obj) {
        if (dataType.equalsIgnoreCase("Boolean")) {
            return String.valueOf(obj).equalsIgnoreCase("true");
        } else if (dataType.equalsIgnoreCase("Int16")) {
            return String.valueOf(obj).equalsIgnoreCase("1");
        }

        return false;
    }
}
