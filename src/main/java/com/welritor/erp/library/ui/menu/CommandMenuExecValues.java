/*
 * Exec strings that CommandMenuUtils maps to command query types.
 */
package com.welritor.erp.library.ui.menu;

/**
 * 工具栏命令菜单的执行着值枚举
 */
public interface CommandMenuExecValues {
    String NEW = "新增()";
    String DELETE = "删除()";
    String UPDATE = "修改()";
    String AUDIT = "审核()";
}
