/*
 * Argument keys naming a parent menu's key and its name.
 */
package com.welritor.erp.library.ui.menu;

public interface MenuArgumentKey {
    String MENUPARENT_KEY = "menuparent_key";//主菜单的key
    String MENUPARENT_NAME = "menuparent_name";//主菜单的名称
}
