/*
 * Menu mode codes checked against MenuModel.menumode; MenuCommandConcreteFactory compares menumode
 * with PANDIAN to choose the inventory receiver.
 */
package com.welritor.erp.library.menu;

import com.welritor.erp.library.ui.menu.MenuBaseTag;

public interface MenuTag extends MenuBaseTag {
    public static final String ADVANCED_AUDIT = "662453-0001-0010";
    public static final String PANDIAN = "662453-0001-0015";
}
