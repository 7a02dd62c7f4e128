package com.welritor.erp.library.scanner.components;

import android.content.Context;
import android.util.AttributeSet;

import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * The material text field that takes typed or scanned codes (scanner screens attach their
 * ScannerInputListener to it).
 */
public class ScannerInputView extends MaterialEditText {

    public ScannerInputView(Context context) {
        super(context);
    }

    public ScannerInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
