/*
 * Column keys for reading the top-class and workbench menu codes from system configuration.
 */
package com.welritor.erp.library.dictionary;

public interface TableSystemConfigDic {
    /**
     * 工作台顶级菜单 目录树的类型guid
     */
    String COLUMN_KEY_MENUTOPCLASS_CODE = "menutopclass_code";
    String COLUMN_KEY_MYWORKBENCH_CODE = "myworkbench_code";
}
