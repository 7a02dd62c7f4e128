/*
 * Paging contract: a current page number, a reserve-then-confirm step for page moves, and an
 * items-per-page size.
 */
package com.welritor.erp.library.ui.controller;

public interface IPageController {
    /**
     * <数据分页处理>
     */
    void init();

    int getPageNum();

    void reservePageState(PageState pageState);

    void confirmPageState(boolean b);

    int getPageItemSize();

    void setPageItemSize(int pageItemSize);
}
