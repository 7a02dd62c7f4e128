/*
 * Resolves a column's field type, preferring its FIELDDATATYPE extended property and otherwise
 * mapping the column data type to DATE, BIT, DECIMAL, INT or CHAR.
 */
package com.welritor.erp.library.utils;

import com.welritor.rcp.DataTable;
import com.welritor.rcp.util.StringUtils2;

public class RCPBillTemplateUtils {
    /**
     * 根据字段名获取字段类型:优先取列扩展属性 FIELDDATATYPE,否则按列数据类型推断
     */
    public static final String getFieldTypeOrDataType(DataTable datatable,String key) {
        if(RCPDataTableUtils.isExistColExtPropertyKey(datatable,key,"FIELDDATATYPE")){
            return getFieldType(datatable,key);
        }else{
            // Matching is case-insensitive and exact: for example Int16 becomes BIT like Boolean,
            // while Int32 or String falls through to CHAR.
            String type=datatable.getDataType(key);
            if(StringUtils2.equalsIgnoreCase(type,"DateTime")){
                return "DATE";
            }
            if(StringUtils2.equalsIgnoreCaseAny(type,"Boolean","Int16")){
                return "BIT";
            }
            if(StringUtils2.equalsIgnoreCase(type,"Decimal")){
                return "DECIMAL";
            }
            if(StringUtils2.equalsIgnoreCase(type,"int")){
                return "INT";
            }
            return "CHAR";
        }
    }
    /**
     * Returns the FIELDDATATYPE property as stored, with no mapping.
     */
    public static final String getFieldType(DataTable datatable,String key) {
        return RCPDataTableUtils.getGetColExtendedProperty(datatable,key,"FIELDDATATYPE");
    }
}
