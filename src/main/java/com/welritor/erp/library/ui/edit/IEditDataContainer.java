/*
 * Gives edit code a data source code and a quote value for each column name.
 */
package com.welritor.erp.library.ui.edit;

public interface IEditDataContainer {
    /**
     * Db数据源获取
     */
    String getDataSourceCode();

    /**
     * 单据列数据源
     */
    String getQuoteColumnValue(String columnName);
}
