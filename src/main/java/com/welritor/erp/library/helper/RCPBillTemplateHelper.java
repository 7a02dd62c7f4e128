/*
 * Resolves a column's field type for bill templates. The column's FIELDDATATYPE extended property
 * takes priority; otherwise the table's data type name is mapped to DATE, BIT, DECIMAL, INT or
 * CHAR.
 */
package com.welritor.erp.library.helper;

import com.welritor.android.network.core.RCPDataTable;

public class RCPBillTemplateHelper {

    /**
     * 获取字段类型
     */
    public static final String getFieldTypeOrDataType(RCPDataTable data, String fieldName) {
        //优先按照字段扩展属性来判断
        if (RCPDataTableUtils.isExistColExtPropertyKey(data, fieldName, "FIELDDATATYPE")) {
            return getFieldType(data, fieldName);
        } else {
            // Comparisons ignore case. "DateTime" gives DATE and "Boolean" or "Int16" give BIT,
            // while "int" matches only that exact name, so "Int32" or "String" fall back to CHAR.
            String dataType = data.GetDataType(fieldName);

            if (StringHelper.equalsIgnoreCase(dataType, "DateTime")) {
                return "DATE";
            }

            if (StringHelper.equalsIgnoreCase(dataType, "Boolean", "Int16")) {
                return "BIT";
            }

            if (StringHelper.equalsIgnoreCase(dataType, "Decimal")) {
                return "DECIMAL";
            }

            if (StringHelper.equalsIgnoreCase(dataType, "int")) {
                return "INT";
            }

            return "CHAR";
        }
    }

    /**
     * 获取字段类型
     */
    public static final String getFieldType(RCPDataTable data, String fieldName) {
        // Returns the FIELDDATATYPE property as stored, without mapping it to the type names used
        // above.
        return RCPDataTableUtils.getGetColExtendedProperty(data, fieldName, "FIELDDATATYPE");
    }
}
