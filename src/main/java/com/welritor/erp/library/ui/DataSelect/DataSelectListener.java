package com.welritor.erp.library.ui.DataSelect;

import android.os.Bundle;

import java.util.List;

/**
 * Receives the chosen rows from a data select fragment, each as a bundle from
 * onCreateSelectedResult.
 */
public interface DataSelectListener {
    /**
     * @param list 所选择的每一行数据
     * @return true 取消对话框
     */
    public boolean onSelected(List<Bundle> list);

    /**
     * Only called with a non-empty message, such as an empty query result.
     */
    void onCancel(String message);

}
