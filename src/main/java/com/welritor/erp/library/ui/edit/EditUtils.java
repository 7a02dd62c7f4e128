/*
 * Static helpers that build single-row DataTables for editing. formatNewData appends a row to a
 * copy of a template table and fills it with sequence numbers, configured defaults and values
 * taken from a related detail table. formatTableUpdateRow appends a copy of one existing row
 * instead. getDefaultValue turns a column type and an optional configured string into an initial
 * value. The two map builders read the related table's RELATION/AIMFIELD and RELATIONFIELDS
 * properties and take their values from its first row.
 */
package com.welritor.erp.library.ui.edit;

import android.util.Pair;

import com.welritor.erp.library.utils.FormatUtil;
import com.welritor.rcp.DataRow;
import com.welritor.rcp.DataTable;
import com.welritor.rcp.util.StringUtils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class EditUtils {
    /**
     * 创建新的行对象
     *
     * @param originTable 单行模版表
     */
    public static DataTable formatNewData(DataTable originTable, DataTable relativeDetailTable) {
        // Both maps stay null without a detail table, which turns off [COPYABOVE] copying and
        // relation overrides.
        HashMap<String, Object> connFields = null;
        HashMap<String, Object> relationFields = null;
        if (relativeDetailTable != null) {
            connFields = createFieldConnMap(originTable.tableName, relativeDetailTable);
            relationFields = createRelationFields(relativeDetailTable);
        }

        DataTable dt = originTable.copy();
        DataRow row = dt.addRow();
        //赋默认值
        for (String col : dt.columnNames) {
            // A SEQUENCE column gets one more than the template rows' largest sequence, e.g. 5
            // gives 6. continue skips the relation override, so the sequence number always wins.
            if (dt.hasColumnExtendedProperty(col, "SEQUENCE") && dt.getColumnExtendedProperty(col, "SEQUENCE").equals("1")) {//赋予新的序号
                int max = originTable.getDataRows().getMaxSequence();
                row.setValue(col, max + 1);
                continue;
            } else if (dt.hasColumnExtendedProperty(col, "DEFAULTVALUE")) {//默认值配置
                // [COPYABOVE] matches ignoring case and copies the detail value mapped to this
                // column; a column missing from the map gets null.
                if (connFields != null && StringUtils2.equalsIgnoreCase(dt.getColumnExtendedProperty(col, "DEFAULTVALUE"), "[COPYABOVE]")) {//[COPYABOVE]同上
                    row.setValue(col, connFields.get(col));
                } else {
                    // Other configured columns use DEFAULTVALUE_INIT as the string handed to
                    // getDefaultValue.
                    Object value = getDefaultValue(dt.getDataType(col), dt.getColumnExtendedProperty(col, "DEFAULTVALUE_INIT"));
                    row.setValue(col, value);
                }
            } else {
                Object value = getDefaultValue(dt.getDataType(col), null);
                row.setValue(col, value);
            }

            // Relation values are applied last, so they replace any default set above for the same
            // column.
            if (relationFields != null && relationFields.containsKey(col)) {
                row.setValue(col, relationFields.get(col));
            }
        }
        return dt;
    }

    /**
     * 创建编辑后保存的单行数据对象
     *
     * @param table 来源对象
     * @param row   指定行
     */
    public static DataTable formatTableUpdateRow(DataTable table, int row) {
        // The copy receives one new row, filled by column position from the source row, so both
        // tables must share the same column order.
        DataTable container = table.copy();
        int col = table.getColumnCount();
        DataRow updateRow = container.addRow();

        DataRow sourceRow = table.getDataRows().getRow(row);
        for (int i = 0; i < col; i++) {
            updateRow.setValue(container, i, sourceRow.getValue(table, i));
        }

        return container;
    }

    /**
     * 获取指定类型的默认值
     *
     * @param type  列数据类型
     * @param value 扩展属性值，处理Datetime类型和String类型
     */
    public static final Object getDefaultValue(String type, String value) {
        // DateTime parses the value as year-month-day and gives null when the value is empty or
        // does not parse.
        if (StringUtils2.equals(type, "DateTime")) {//datetime,"2016-01-01"
            if (StringUtils2.isEmpty(value)) {
                return null;
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                return format.parse(value);
            } catch (ParseException e) {
                // unparseable date: no default value
            }
            return null;
        } else if (StringUtils2.equalsAny(type, new String[]{"Decimal", "int"})) {
            if (StringUtils2.isEmpty(value)) {
                // Empty numeric values become Integer 0, not a BigDecimal. A non-empty value falls
                // through and is returned as the String itself, e.g. "5" stays "5".
                return 0;
            }
        } else if (StringUtils2.equals(type, "Int16")) {
            if (StringUtils2.isEmpty(value)) {
                return 0;
            }
        } else if (StringUtils2.equals(type, "Boolean")) {
            if (StringUtils2.isEmpty(value)) {
                // Empty boolean values become false; any other value is returned as the raw
                // string.
                return false;
            }
        }
        return value;
    }

    /**
     * 创建连接表的映射关系表（自定义关系）
     *
     * @param connDataType 对应table获取值的数据表类型
     */
    public static HashMap<String, Object> createFieldConnMap(String connDataType, DataTable relativeData) {
        // Only columns whose RELATION is exactly "替换" take part. Their AIMFIELD has the form
        // "Table.Field", and when Table equals connDataType ignoring case, Field maps to that
        // column's value in row 0. E.g. "Order.Qty" with connDataType "order" maps Qty.
        HashMap<String, Object> connMap = new HashMap<>();
        int count = relativeData.getColumnCount();
        for (int i = 0; i < count; i++) {
            String relation = relativeData.getColumnExtendedProperty(i, "RELATION");
            if (StringUtils2.isEmpty(relation) || !StringUtils2.equals(relation, "替换")) {
                continue;
            }
            String aimField = relativeData.getColumnExtendedProperty(i, "AIMFIELD");
            // An AIMFIELD without a dot is skipped.
            if (aimField.contains(".")) {
                String[] values = aimField.split("\\.");
                if (StringUtils2.equalsIgnoreCase(connDataType, values[0])) {
                    connMap.put(values[1], relativeData.getValue(0, i));
                }
            }
        }
        return connMap;
    }

    private static HashMap<String, Pair<String, String>> parseRelationFields(String fields) {
        HashMap<String, Pair<String, String>> relations = new HashMap<>();
        if (!StringUtils2.isEmpty(fields)) {
            final String split = ",";
            // FormatUtil turns the comma-separated list into column-to-target entries; each target
            // must split on "." into exactly two parts, table and column.
            HashMap<String, String> fieldsMap = FormatUtil.StringFormatTOHashMap(fields, split);
            for (String column : fieldsMap.keySet()) {
                final String fieldSplit = "\\.";
                String[] values = fieldsMap.get(column).split(fieldSplit);
                // Targets with no dot or with more than one dot are dropped without notice.
                if (values.length != 2) {
                    continue;
                }

                Pair<String, String> value = new Pair<>(values[0], values[1]);
                relations.put(column, value);
            }
        }
        return relations;
    }

    public static HashMap<String, Object> createRelationFields(DataTable relativeData) {
        // Keeps only targets whose table equals the related table's name ignoring case, and fills
        // each column from that table's row 0 by column name. E.g. Qty mapped to ("Detail",
        // "Amount") with table name "detail" gives Qty set to row 0's Amount.
        HashMap<String, Pair<String, String>> relationFields = parseRelationFields(relativeData.getExtendedProperty("RELATIONFIELDS"));
        HashMap<String, Object> relatedFields = new HashMap<>();
        String tableName = relativeData.tableName;
        for (String column : relationFields.keySet()) {
            Pair<String, String> value = relationFields.get(column);
            if (StringUtils2.equalsIgnoreCase(value.first, tableName)) {
                relatedFields.put(column, relativeData.getValue(0, value.second));
            }
        }
        return relatedFields;
    }
}
