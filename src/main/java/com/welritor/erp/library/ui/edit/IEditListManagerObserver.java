package com.welritor.erp.library.ui.edit;

/**
 * Called when edit data reloads, or when a relation rewrites a target field.
 */
public interface IEditListManagerObserver {
    /**
     * 更新表1数据，重构view布局
     */
    void onDataChanged();

    /**
     * 当表1满足源字段-值，更新目标字段-值
     *
     * @param sourceField 源字段
     * @param aimField    目标字段
     * @param value       目标字段默认值
     */
    void onRelationOtherUpdate(String sourceField, String aimField, Object value);
}
