/*
 * Declares an empty class with no fields or methods.
 */
package com.welritor.erp.library.utils;

public class RmException {
}
