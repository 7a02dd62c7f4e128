/*
 * Extends the main-list adapter listener with a load-more call; returning true means the next page
 * was requested.
 */
package com.welritor.erp.library.ui.DataSelect;

import com.welritor.erp.library.ui.rmwidget.DataSelectAdapterListenerForMain;

public interface DataSelectMainAdapterListenerForMore extends DataSelectAdapterListenerForMain {

    /**
     * 尝试加载更多数据
     *
     * @return true 加载更多数据. false 不加载更多
     */
    public boolean tryLoadMoreData();
}
