/*
 * Writes a default value into a DataRow cell, addressed either by column name or by table and
 * column index. For the DateTime type the default is parsed as a yyyy-MM-dd date; text that fails
 * to parse stores null, and an empty default leaves the cell untouched. Any other type stores the
 * string as given.
 */
package com.welritor.erp.library.ui.bill;

import com.welritor.rcp.DataRow;
import com.welritor.rcp.DataTable;
import com.welritor.rcp.util.StringUtils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class BillEditUtils {

    public static void setCellDefaultValue(DataRow dataRow, String columnName, String dataType, String defaultValue) {
        if (StringUtils2.equals(dataType, "DateTime")) {
            if (!StringUtils2.isEmpty(defaultValue)) {
                // A new formatter is made on each call, since SimpleDateFormat keeps mutable state
                // and is not thread-safe to share.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    dataRow.setValue(columnName, dateFormat.parse(defaultValue));
                } catch (ParseException e) {
                    dataRow.setValue(columnName, null);
                }
            }
        } else {
            dataRow.setValue(columnName, defaultValue);
        }
    }

    /**
     * Same rules as the name-based overload, with the cell addressed by table and column index.
     */
    public static void setCellDefaultValue(DataTable dataTable, DataRow dataRow, int columnIndex, String dataType, String defaultValue) {
        if (StringUtils2.equals(dataType, "DateTime")) {
            if (!StringUtils2.isEmpty(defaultValue)) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    dataRow.setValue(dataTable, columnIndex, dateFormat.parse(defaultValue));
                } catch (ParseException e) {
                    dataRow.setValue(dataTable, columnIndex, null);
                }
            }
        } else {
            dataRow.setValue(dataTable, columnIndex, defaultValue);
        }
    }
}
