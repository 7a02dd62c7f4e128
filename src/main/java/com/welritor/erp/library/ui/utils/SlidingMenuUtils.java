/*
 * Declares an empty utility class with no fields or methods.
 */
package com.welritor.erp.library.ui.utils;

public class SlidingMenuUtils {
}
