/*
 * Converts an object to Integer through its string form, giving 0 when that form is empty.
 */
package com.welritor.erp.library.utils;

import com.welritor.rcp.util.StringUtils2;

public class IntegerHelper {
    public static Integer ObjectToIntegerIfNullToZero(Object value) {
        String strval = StringUtils2.toStringOrEmpty(value);
        Integer result = 0;
        if (!StringUtils2.isEmpty(strval)) {
            // parseInt throws NumberFormatException for text such as 1.5 or 12a.
            result = Integer.parseInt(strval);
        }
        return result;
    }
}
