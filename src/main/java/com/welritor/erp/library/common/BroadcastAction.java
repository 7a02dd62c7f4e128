/*
 * Holds the action string used for jump broadcasts in the app.
 */
package com.welritor.erp.library.common;

public interface BroadcastAction {
	String ACTION_JUMP = "com.welritor.erp.action.ACTION_JUMP";
}
