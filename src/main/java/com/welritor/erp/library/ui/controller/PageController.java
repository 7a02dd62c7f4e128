/*
 * Tracks the current page of a paged list in two steps. reservePageState asks the listener to load
 * the neighbouring page. The caller then reports through confirmPageState whether that load
 * worked, which commits the page number and sends a status title to the listener. pendingState
 * carries the requested direction between the two calls and is reset to INIT after each confirm.
 * reservePageState ignores moves until reservePageState(INIT) or init() has set reservedState.
 */
package com.welritor.erp.library.ui.controller;

public class PageController implements IPageController {

    /**
     * 0 means no page has been committed yet; the first confirmed move makes it 1 or more.
     */
    private int pageNum = 0;
    private int pageItemSize = 0;
    /**
     * Stays null until the controller is armed, and afterwards holds the direction of the last
     * committed move.
     */
    private PageState reservedState = null;
    /**
     * The direction waiting for confirmPageState; starts null, so a confirm before any reserve
     * does nothing.
     */
    private PageState pendingState = null;
    private OnPageControllerListener listener;

    public PageController(OnPageControllerListener listener) {
        this.listener = listener;
    }

    @Override
    public int getPageNum() {
        return this.pageNum;
    }

    @Override
    public void reservePageState(PageState type) {
        // INIT only arms the controller and asks for no page change.
        if (type == PageState.INIT) {
            this.reservedState = type;
        } else {
            // While unarmed, UP and DOWN requests are dropped without calling the listener.
            if (this.reservedState != null) {
                this.pendingState = type;
                if (pendingState == PageState.UP) {
                    // Page 1 or 0 has no previous page, so the move is refused at once: no load is
                    // requested and the listener gets the first-page title. Example: pageNum 3
                    // with UP asks for page 2, and a later confirm(true) sets pageNum to 2.
                    if (this.pageNum > 1) {
                        listener.setOnPageChanged(this.pageNum - 1);
                    } else {
                        confirmPageState(false);
                    }
                } else if (pendingState == PageState.DOWN) {
                    // DOWN has no upper bound here; the last page only shows up when the caller
                    // confirms with false, which keeps pageNum and sends the last-page title.
                    listener.setOnPageChanged(this.pageNum + 1);
                }
            }
        }
    }

    @Override
    public void confirmPageState(boolean data) {
        String title = null;
        if (pendingState == PageState.UP) {
            if (data) {
                // Keeps a committed UP move from landing on page 0.
                if (this.pageNum == 0) {
                    this.pageNum = 1;
                } else {
                    this.pageNum--;
                }
                this.reservedState = pendingState;
                // The title carries the new page number; e.g. pageNum 4 gives "第4页".
                title = String.format("第%1$d页", getPageNum());
            } else {
                title = "#首页#";
            }
            listener.setOnRefreshInfo(title);
        } else if (pendingState == PageState.DOWN) {
            if (data) {
                this.pageNum++;
                this.reservedState = pendingState;
                title = String.format("第%1$d页", getPageNum());
            } else {
                title = "#最后一页#";
            }
            listener.setOnRefreshInfo(title);
        }
        // Clearing the pending direction makes a second confirm without a new reserve a no-op.
        this.pendingState = PageState.INIT;
    }

    @Override
    public void init() {
        // Resets to "no page" and arms the controller in one step, so the next DOWN requests page
        // 1.
        this.pageNum = 0;
        this.reservedState = PageState.INIT;
        this.pendingState = PageState.INIT;
    }

    @Override
    public int getPageItemSize() {
        return pageItemSize;
    }

    @Override
    public void setPageItemSize(int pageItemSize) {
        this.pageItemSize = pageItemSize;
    }
}
