package com.welritor.extend.scanner.core;

import android.app.Activity;
import android.view.View;

import com.welritor.erp.library.helper.OpenHelper;
import com.welritor.erp.library.scanner.components.ScannerInputView;

public class ScannerHelper {

    /**
     * The scanned text without the control characters (line ends, tabs) a scanner appends, and
     * without surrounding blanks.
     */
    public static String clearOtherChat(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("\\p{Cntrl}", "").trim();
    }

    /**
     * Shows the scanned code in the input, selected so the next scan replaces it, and takes the
     * focus off the input.
     */
    public static void setScanInputData(ScannerInputView inputView, String data) {
        if (inputView == null) {
            return;
        }
        inputView.setText(data);
        inputView.selectAll();
        if (inputView.getVisibility() == View.VISIBLE) {
            inputView.clearFocus();
        }
    }

    public static void openScannerSetting(Activity activity) {
        OpenHelper.openScannerSetting(activity);
    }
}
