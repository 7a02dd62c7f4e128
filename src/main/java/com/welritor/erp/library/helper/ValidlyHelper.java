/*
 * Declares an empty helper class with no fields or methods.
 */
package com.welritor.erp.library.helper;

public class ValidlyHelper {
}
