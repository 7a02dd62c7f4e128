package com.welritor.erp.library.ui.menu;

/**
 * 命令菜单的类型
 */
public interface CommandMenuType {
    /**
     * 简略
     */
    int BRIEF = 0;
    /**
     * 说明
     */
    int DESCRIPTION = 1;
    /**
     * 编辑
     */
    int EDIT = 2;
}
