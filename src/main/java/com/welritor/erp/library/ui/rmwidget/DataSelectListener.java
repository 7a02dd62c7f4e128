/*
 * Receives a selection result or a cancel reason; returning true from onSelected lets the dialog
 * dismiss itself.
 */
package com.welritor.erp.library.ui.rmwidget;

import android.os.Bundle;

import java.util.List;

public interface DataSelectListener {

    public boolean onSelected(List<Bundle> results);
    public void onCancel(String reason);
}
