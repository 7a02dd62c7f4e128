/*
 * Base for inventory fragments fed by a scanner: subclasses accept scanned text and focus
 * requests, and report a finished input field to the one registered listener.
 */
package com.welritor.erp.library.ui.inventory.fragment;

import android.widget.EditText;

public abstract class InventoryScanFragment extends InventoryBaseFragment {

    private ScannerInputListener scannerInputListener;

    public void setScannerInputListener(ScannerInputListener listener) {
        this.scannerInputListener = listener;
    }

    public void onScannerInputCompleted(EditText inputView) {
        // With no listener set, the finished input is ignored.
        if (scannerInputListener != null) {
            scannerInputListener.onRegisterInput(inputView);
        }
    }

    public abstract void receiveScannerData(String data);

    public abstract void requestInputFocus();

    public static interface ScannerInputListener {
        public void onRegisterInput(EditText view);
    }
}
