/*
 * Codes telling whether a favorites update adds or removes a menu.
 */
package com.welritor.erp.library.ui.menu;

public class MenuUpdateType {
    public static final int ADD = 0;
    public static final int DELETE = 1;
}
