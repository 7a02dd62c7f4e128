package com.welritor.erp.library.ui.input.erp;

/**
 * Callback that receives a column command's return value ("0" on success) and its message.
 */
public interface ColumnCmdDelegate {
	void run(String returnValue, String message);
}
