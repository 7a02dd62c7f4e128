/*
 * Static helpers that build and fill single-row RCPDataTables for editing bill master or content
 * rows. New rows take their values from column extended properties: a column with SEQUENCE=1 gets
 * the next sequence number, a DEFAULTVALUE column gets a typed value from DEFAULTVALUE_INIT (or,
 * for content rows marked [COPYABOVE], a value drawn from the master table), and any other column
 * gets a type default. Relation strings from the table's RELATIONFIELDS property and from column
 * RELATION/AIMFIELD properties are parsed into field-to-value maps, whose values come from
 * INodeQuoteObserver.getContextQuoteColumnValue. Other methods copy an existing row into a one-row
 * clone and convert card text back to cell values.
 */
package com.welritor.erp.library.ui.bill.edit;

import android.text.TextUtils;
import android.util.Pair;

import com.welritor.android.network.core.RCPDataRow;
import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.helper.StringHelper;
import com.welritor.erp.library.utils.ConvertUtil;
import com.welritor.erp.library.utils.FormatUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillEditHelper {

    /**
     * 对单据的Master或Content表中的SEQUENCE字段进行处理,为每一个表单填充此顺号的默认值
     *
     * @param fillTable       转入的要处理的表格
     * @param intoFilledTable 添加了单个数据后的表单RCPDataTable
     */
    public static void formatTitleAddTable(RCPDataTable fillTable, RCPDataTable intoFilledTable) {
        // Column names and properties are read from fillTable, while the values go into a new row
        // of intoFilledTable.
        RCPDataRow oneRow = intoFilledTable.newRow();
        for (String colName : fillTable.ColumnNames) {
            if (fillTable.isExistColExtendedPropertityKey(colName, "SEQUENCE")
                    && fillTable.GetColExtendedPropertity(colName, "SEQUENCE").equals("1")) {
                oneRow.setCellValue(colName, Integer.valueOf(getSequenceColumnNext(fillTable, colName)));
            } else if (fillTable.isExistColExtendedPropertityKey(colName, "DEFAULTVALUE")) {
                // The DEFAULTVALUE key only selects this branch; the value itself comes from
                // DEFAULTVALUE_INIT.
                oneRow.setCellValue(colName, getDefaultValue(fillTable.GetDataType(colName),
                        fillTable.GetColExtendedPropertity(colName, "DEFAULTVALUE_INIT")));
            } else {
                oneRow.setCellValue(colName, getDefaultValue(fillTable.GetDataType(colName), null));
            }
        }
    }

    /**
     * 获得SEQUENCE字段的下一个序号
     *
     * @param table         要获取自动顺号的单据表
     * @param sequenceField 顺号列名
     */
    public static int getSequenceColumnNext(RCPDataTable table, String sequenceField) {
        // Takes the largest stored sequence, lifts it to at least the row count, and adds one. For
        // example, stored values 1, 2 and 5 in three rows give max(5, 3) + 1 = 6, and four rows
        // with empty sequences give max(0, 4) + 1 = 5. A null table gives 1.
        if (table != null) {
            int max = 0;
            int count = table.RowsCount();
            for (int i = 0; i < count; i++) {
                Object value = RCPDataTableCellUtils.cellValue(table, i, sequenceField);
                max = Math.max(max, ConvertUtil.toInt(value));
            }
            max = Math.max(max, count);
            return ++max;
        }
        return 1;
    }

    /**
     * Applies the same precedence as formatTitleAddTable for one field. A sequence column returns
     * a boxed int.
     */
    public static Object getDefaultValue(RCPDataTable table, String field) {
        if (table.isExistColExtendedPropertityKey(field, "SEQUENCE")
                && table.GetColExtendedPropertity(field, "SEQUENCE").equals("1")) {
            return getSequenceColumnNext(table, field);
        } else if (table.isExistColExtendedPropertityKey(field, "DEFAULTVALUE")) {
            return getDefaultValue(table.GetDataType(field), table.GetColExtendedPropertity(field, "DEFAULTVALUE_INIT"));
        } else {
            return getDefaultValue(table.GetDataType(field), null);
        }
    }

    /**
     * 针对单据添加明细中的新增节点
     *
     * @param contentTable   单据内容基础节点的RCPDataTable
     * @param masterTable    关联的主表
     * @param quoteObserver  引用观察类，以查询当前引用中的基础信息
     */
    public static RCPDataTable createContentAddTable(RCPDataTable contentTable, RCPDataTable masterTable, INodeQuoteObserver quoteObserver) {
        //获得关联表中指向Master中的字段默认值
        HashMap<String, String> masterRelationFieldsValue = formatTableRelationFieldsValue(contentTable, quoteObserver);

        //判断是否存在Master表，如存在，则获得需要复制上条的字段
        HashMap<String, Object> copyAboveValue = null;
        // copyAboveValue stays null without a master table, so [COPYABOVE] columns then fall back
        // to DEFAULTVALUE_INIT.
        if (masterTable != null) {
            copyAboveValue = createFieldConnMap(contentTable.TableName, masterTable, quoteObserver);
        }

        RCPDataRow rows;
        // The clone has no rows, so the blank row added below is its only row, at index 0.
        RCPDataTable dt = contentTable.cloneNoRow();
        /**
         * 添加一行空行，以方便填充数据
         */
        rows = dt.newRow();

        for (String col : dt.ColumnNames) {
            if (dt.isExistColExtendedPropertityKey(col, "SEQUENCE") && dt.GetColExtendedPropertity(col, "SEQUENCE").equals("1")) {
                // The sequence is counted over contentTable's existing rows, not over dt, which
                // holds only the new row.
                rows.setCellValue(col, Integer.valueOf(getSequenceColumnNext(contentTable, col)));
            } else if (dt.isExistColExtendedPropertityKey(col, "DEFAULTVALUE")) {
                /**
                 * 如果默认值为[COPYABOVE]，则复制上条的值
                 * 否则，获得默认值
                 */
                if (copyAboveValue != null && StringHelper.equalsIgnoreCase(dt.GetColExtendedPropertity(col, "DEFAULTVALUE"), "[COPYABOVE]")) {
                    // A column that the master maps to nothing is set to null, since HashMap.get
                    // returns null for a missing key.
                    rows.setCellValue(col, copyAboveValue.get(col));
                } else {
                    rows.setCellValue(col, getDefaultValue(dt.GetDataType(col), dt.GetColExtendedPropertity(col, "DEFAULTVALUE_INIT")));
                }
            } else {
                rows.setCellValue(col, getDefaultValue(dt.GetDataType(col), null));
            }
            /**
             * 一些关联表中指定的关联Master表中的字段信息
             */
            if (masterRelationFieldsValue != null && masterRelationFieldsValue.containsKey(col)) {
                rows.setCellValue(col, masterRelationFieldsValue.get(col));
            }
        }
        return dt;
    }

    /**
     * Each RELATIONFIELDS entry has the form FIELD,TABLE.COLUMN. For example, "custid,Master.id"
     * maps key "CUSTID" to getContextQuoteColumnValue("Master", "ID"). Entries without exactly one
     * comma and one dot are skipped, and the table part keeps its case.
     */
    private static HashMap<String, String> formatTableRelationFieldsValue(RCPDataTable relationTable, INodeQuoteObserver quoteObserver) {
        HashMap<String, String> valueMap = new HashMap<>();
        String relations = relationTable.GetExtendedPropertity("RELATIONFIELDS");
        if (!TextUtils.isEmpty(relations)) {
            List<String> relationList = FormatUtil.StringFormatTOArrayList(relations);
            for (String relation : relationList) {
                String[] keyQuote = relation.split(",");
                if (keyQuote != null && keyQuote.length == 2) {
                    String[] quoteKey = keyQuote[1].split("\\.");
                    if (quoteKey != null && quoteKey.length == 2) {
                        String dbKey = keyQuote[0].toUpperCase();
                        String valueKey = quoteKey[1].toUpperCase();
                        valueMap.put(dbKey, quoteObserver.getContextQuoteColumnValue(quoteKey[0], valueKey));
                    }
                }
            }
        }
        return valueMap;
    }

    /**
     * 对内容节点的数据进行修改
     *
     * @param contentTable 单据内容基础节点的RCPDataTable
     * @param rowIndex     要修改的RCPDataRow的索引
     */
    public static RCPDataTable createContentUpdateTable(RCPDataTable contentTable, int rowIndex) {
        // Copies every cell of row rowIndex by column position into a one-row clone. rowIndex must
        // be a valid index into GetDataRows(), or List.get throws IndexOutOfBoundsException.
        RCPDataTable dt = contentTable.cloneNoRow();

        /**
         * 只复制指定索引的RCPDataRow
         */
        RCPDataRow rows;

        int columns_count = contentTable.ColumnsCount();
        rows = dt.newRow();
        RCPDataRow curRow = contentTable.GetDataRows().get(rowIndex);
        for (int j = 0; j < columns_count; j++) {
            rows.setCellValue(dt, j, curRow.getCellValue(contentTable, j));
        }
        return dt;
    }

    /**
     * 获得字段的默认值
     *
     * @param dataType     字段的数据类型
     * @param defaultValue 配置的默认值
     * @return the default value of the requested field.
     */
    public static final Object getDefaultValue(String dataType, String defaultValue) {
        // "NEWID()", in any letter case, yields a random UUID string for every data type, because
        // it is checked before the type.
        if (!TextUtils.isEmpty(defaultValue)) {
            if (defaultValue.equalsIgnoreCase("NEWID()")) {
                return UUID.randomUUID().toString();
            }
        }

        // Parses with the pattern yyyy-MM-dd. Both an empty value and a parse failure yield null.
        if (StringHelper.equals(dataType, "DateTime")) {
            if (StringHelper.isNullOrEmpty(defaultValue)) {
                return null;
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                return format.parse(defaultValue);
            } catch (ParseException e) {
                return null;
            }
        } else if (StringHelper.equals(dataType, "Decimal", "int")) {
            if (StringHelper.isNullOrEmpty(defaultValue)) {
                return 0;
            } else {
                return defaultValue;
            }
        } else if (StringHelper.equals(dataType, "Int16")) {
            if (StringHelper.isNullOrEmpty(defaultValue)) {
                return 0;
            } else {
                return defaultValue;
            }
        } else if (StringHelper.equals(dataType, "Boolean")) {
            if (StringHelper.isNullOrEmpty(defaultValue)) {
                return false;
            } else {
                return defaultValue;
            }
        }
        // Any other data type returns the configured string as is, or null.
        return defaultValue;
    }

    /**
     * 解析RELATION=替换时的AIMFIELD值并赋值
     *
     * @param nodeTable 需要创建节点的RCPDataTable
     */
    public static HashMap<String, Object> createFieldConnMap(String tableName, RCPDataTable nodeTable, INodeQuoteObserver quoteObserver) {
        // Scans nodeTable's columns for RELATION=替换 with an AIMFIELD of the form TABLE.FIELD whose
        // table part matches tableName, ignoring case. For example, master column NAME with
        // AIMFIELD "Detail.CUSTNAME" and tableName "DETAIL" maps CUSTNAME to
        // getContextQuoteColumnValue(masterName, "NAME"). A null quoteObserver leaves the map
        // empty.
        HashMap<String, Object> tempConnFieldMap = new HashMap<>();
        int columns_count = nodeTable.ColumnsCount();
        for (int i = 0; i < columns_count; i++) {
            String aimField;
            String relation = nodeTable.GetColExtendedPropertity(i, "RELATION");
            if (!StringHelper.isNullOrEmpty(relation) && StringHelper.equals(relation, "替换")) {
                aimField = nodeTable.GetColExtendedPropertity(i, "AIMFIELD");
                //RELATION=替换时的AIMFIELD固定格式为：TABLENAME.FIELD
                if (aimField.contains(".")) {
                    String fields[] = aimField.split("\\.");
                    if (StringHelper.equalsIgnoreCase(tableName, fields[0]) && quoteObserver != null) {
                        tempConnFieldMap.put(fields[1], quoteObserver.getContextQuoteColumnValue(nodeTable.TableName, nodeTable.GetColumnName(i)));
                    }
                }
            }
        }
        return tempConnFieldMap;
    }

    /**
     * Splits RELATIONFIELDS into key/value pairs with FormatUtil. Each value of the form
     * TABLE.COLUMN becomes a Pair, and any other value is dropped. Unlike
     * formatTableRelationFieldsValue, keys are not upper-cased here.
     */
    private static HashMap<String, Pair<String, String>> formatRelationFieldQuote(String relationCols) {
        HashMap<String, Pair<String, String>> valueMap = new HashMap<>();
        if (!StringHelper.isNullOrEmpty(relationCols)) {
            HashMap<String, String> relationsMap = FormatUtil.StringFormatTOHashMap(relationCols, ",");
            for (String key : relationsMap.keySet()) {
                String value = relationsMap.get(key);
                String temp[] = value.split("\\.");
                if (temp.length == 2) {
                    valueMap.put(key, new Pair<>(temp[0], temp[1]));
                }
            }
        }
        return valueMap;
    }

    /**
     * Resolves only those relations whose table part equals dataTable's own name, ignoring case.
     * With a null quoteObserver the result is empty.
     */
    public static HashMap<String, Object> createRelationFields(RCPDataTable dataTable, INodeQuoteObserver quoteObserver) {
        String relations = dataTable.GetExtendedPropertity("RELATIONFIELDS");

        HashMap<String, Pair<String, String>> fieldQuotesMap = formatRelationFieldQuote(relations);

        HashMap<String, Object> valueMap = new HashMap<>();
        String tableName = dataTable.TableName;
        for (Map.Entry<String, Pair<String, String>> entry : fieldQuotesMap.entrySet()) {
            Pair<String, String> quoteRef = entry.getValue();
            if (StringHelper.equalsIgnoreCase(quoteRef.first, tableName) && quoteObserver != null) {
                valueMap.put(entry.getKey(), quoteObserver.getContextQuoteColumnValue(tableName, quoteRef.second));
            }
        }
        return valueMap;
    }

    /**
     * A DateTime value that is not empty is parsed as yyyy-MM-dd, and a ParseException propagates
     * to the caller, unlike getDefaultValue. A Boolean is true only for exactly "1", and other
     * types return the text unchanged.
     */
    public static Object cardValueToDataTableCellValue(String dataType, String value) throws ParseException {
        if (TextUtils.equals("DateTime", dataType)) {
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            return format.parse(value);
        } else if (TextUtils.equals("Boolean", dataType)) {
            return TextUtils.equals(value, "1");
        }
        return value;
    }

    /**
     * Only a null value is replaced: INT, DECIMAL and BIT (compared case-sensitively) become "0",
     * and other types become "". An empty string passes through unchanged.
     */
    public static String formatNodeItemValueForNull(CardInputItem cell) {
        String value = cell.getValue();
        if (value == null) {
            if (TextUtils.equals(cell.FieldDataType, "INT") || TextUtils.equals(cell.FieldDataType, "DECIMAL")) {
                return "0";
            }
            if (TextUtils.equals(cell.FieldDataType, "BIT")) {
                return "0";
            }
            return "";
        }
        return value;
    }
}
