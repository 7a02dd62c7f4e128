/*
 * Holds the column data type names; INT maps to lower-case "int" and NULL to "Null".
 */
package com.welritor.erp.library.common;

public interface RCPExtraDataType {
    String String = "String";
    String Decimal = "Decimal";
    String DateTime = "DateTime";
    String Boolean = "Boolean";
    String Int16 = "Int16";
    String INT = "int";
    String NULL = "Null";
}
