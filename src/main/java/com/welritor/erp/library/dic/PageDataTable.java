/*
 * String keys, each equal to its own name, for the page, next-page and page-filter tables.
 */
package com.welritor.erp.library.dic;

/**
 * 获取基础信息接口返回的表名字的枚举
 */
public interface PageDataTable {
    String PAGE = "PAGE";
    String HASNEXTPAGE = "HASNEXTPAGE";
    String PAGEFILTER = "PAGEFILTER";
}
