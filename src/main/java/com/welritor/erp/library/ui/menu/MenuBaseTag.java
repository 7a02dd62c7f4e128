package com.welritor.erp.library.ui.menu;

/**
 * 带有菜单栏属性的基本接口
 */
public interface MenuBaseTag {
}
