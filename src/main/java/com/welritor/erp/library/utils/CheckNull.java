/*
 * Gives callers a non-null string, mapping null to empty.
 */
package com.welritor.erp.library.utils;

public class CheckNull {

    /**
     * Null becomes "".
     */
    public static String check(String value) {
        return value == null ? "" : value;
    }
}
