/*
 * Fixed workbench menu codes; the workbench code is the top-class code with a hyphenated suffix.
 */
package com.welritor.erp.library.dic;

public interface RCPMenu {
    // 工作台顶级分类
    String MENUTOPCLASS_CODE = "662453";
    // 我的工作台
    String MENU_MYWORKBENCH_CODE = "662453-93498";
}
