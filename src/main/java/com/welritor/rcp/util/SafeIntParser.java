/*
 * Parses text as an int; empty, non-numeric, decimal ("1.5") or out-of-range ("9999999999") text
 * gives 0.
 */
package com.welritor.rcp.util;

public class SafeIntParser {
    public static int parseIntSafe(String value) {
        if (StringUtils2.isEmpty(value) || !StringUtils2.isNumeric(value)) {
            return 0;
        }
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException exc) {

        }
        return 0;
    }
}
