/*
 * Callback that returns a value looked up by method name and key.
 */
package com.welritor.erp.library.ui.rmwidget;

public interface OnQuoteListener {
	Object GetQuoteItemValue(String methodName, String key);
}
