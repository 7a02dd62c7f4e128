package com.welritor.erp.library.ui.input.erp;

/**
 * Callback that receives a column name and its value.
 */
public interface ColumnCmdDelegate {
	void run(String columnName, String columnValue);
}
