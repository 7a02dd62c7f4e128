/*
 * Tracks a report's paging in two phases. firstPage, previousPage and nextPage record a target
 * page and call onPageChanging. The page becomes current only when the caller reports the load
 * result through pageChanged, which then calls onPageChanged. Page numbers are one-based, and
 * currPage 0 means no page has been committed yet. hasMore and the row count come only from the
 * latest pageChanged call.
 */
package com.welritor.erp.library.ui.report;

import android.content.Context;

import com.welritor.erp.library.utils.ToastHandler;

/**
 * 分页控制
 */
public class PageController {
    private int currPage = 0;
    private int targetPage = 0;
    private int currPageCount = 0;
    private boolean hasMore = false;

    private Context context;
    private PageListener listener;

    public PageController(Context context, PageListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static PageController newInstance(Context context, PageListener listener) {
        return new PageController(context, listener);
    }

    /**
     * 初始化
     */
    public PageController init() {
        // Resets to the not-loaded state but leaves currPageCount unchanged; firstPage is then
        // needed before anything loads.
        currPage = 0;
        targetPage = 0;
        hasMore = false;
        return this;
    }

    /**
     * 获取当前视图页码
     */
    public int getCurrPage() {
        return currPage;
    }

    public int getCurrPageCount() {
        return currPageCount;
    }

    /**
     * 第一页
     */
    public void firstPage() {
        goToPage(1);
    }

    /**
     * 上一页
     */
    public void previousPage() {
        // Blocks moving below page 1. This also fires when no page has been committed (currPage
        // 0).
        if (currPage <= 1) {
            ToastHandler.showMessage(context, "首页");
            return;
        }
        goToPage(currPage - 1);
    }

    /**
     * 下一页
     */
    public void nextPage() {
        // With no committed page there is nothing to advance from, so it shows the last-page
        // message instead of loading page 1.
        if (currPage <= 0) {
            ToastHandler.showMessage(context, "最后一页");
            return;
        }
        if (hasMore) {
            goToPage(currPage + 1);
        } else {
            ToastHandler.showMessage(context, "最后一页");
        }
    }

    private void goToPage(int page) {
        this.targetPage = page;
        if (listener != null) {
            listener.onPageChanging(this.targetPage);
        }
    }

    /**
     * 页码已被改变
     */
    public void pageChanged(boolean hasMore) {
        // Records the current page's row count as 0.
        pageChanged(hasMore, 0);
    }

    /**
     * @param currPageCount 当前页码数据行数
     */
    public void pageChanged(boolean hasMore, int currPageCount) {
        this.hasMore = hasMore;
        // Commits whatever target the last navigation set. If pageChanged runs after init without
        // any navigation, currPage becomes 0.
        this.currPage = targetPage;
        this.currPageCount = currPageCount;
        if (listener != null) {
            listener.onPageChanged(currPage);
        }
    }

    /**
     * @return 是否有下一页
     */
    public boolean hasMore() {
        return hasMore;
    }

    public interface PageListener {
        void onPageChanging(int page);

        void onPageChanged(int page);
    }
}
