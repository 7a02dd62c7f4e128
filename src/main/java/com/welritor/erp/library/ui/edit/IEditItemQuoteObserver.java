/*
 * Looks up a quote value by column name, with an overload that also takes a fallback default.
 */
package com.welritor.erp.library.ui.edit;

public interface IEditItemQuoteObserver {
    /**
     * 增加默认值返回形式
     */
    String getQuoteColumnVlue(String columnName, String defaultValue);

    /**
     * 单据列数据源
     */
    String getQuoteColumnVlue(String columnName);
}
