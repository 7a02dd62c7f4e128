package com.welritor.erp.library.ui.components;

import android.os.Bundle;

import java.util.List;

/**
 * Told what a data-select dialog ended with: the selected rows (each a Bundle of its columns), or
 * a cancel with a message.
 */
public interface DataSelectDelegate {
    /**
     * True when the selection was taken.
     */
    boolean onSelected(List<Bundle> selectedItems);

    void onCancel(String message);
}
