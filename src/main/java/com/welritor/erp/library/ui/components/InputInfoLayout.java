/*
 * Lays out a horizontal white bar with the scanner input taking all the width the search button
 * leaves; both views are public final so the owner wires the text handling and the button's click.
 */
package com.welritor.erp.library.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.config.ResourcesConfig;
import com.welritor.erp.library.scanner.components.ScannerInputView;

/**
 * A search row: the input for a typed or scanned condition and the search button beside it.
 */
public class InputInfoLayout extends LinearLayout {
    public final ScannerInputView scannerInputView;
    public final TextView searchBtn;

    public InputInfoLayout(Context context) {
        this(context, null);
    }

    public InputInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xffffffff);
        // No vertical padding; the row height comes from its children, the taller of the input and
        // the 48-high button.
        setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(8), 0);

        scannerInputView = new ScannerInputView(context);
        scannerInputView.setSingleLine(true);
        scannerInputView.setBaseColor(0xff212121);
        scannerInputView.setPrimaryColor(ResourcesConfig.textPrimary);
        scannerInputView.setFloatingLabel(0);
        scannerInputView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        // Width 0 with weight 1 gives the input whatever the wrap-width button leaves, so long
        // input never pushes the button out.
        addView(scannerInputView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f));

        searchBtn = new TextView(context);
        searchBtn.setText("检索");
        searchBtn.setTextColor(ResourcesConfig.textPrimary);
        searchBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        searchBtn.setGravity(Gravity.CENTER);
        // No listener is set here; the owner adds one.
        searchBtn.setClickable(true);
        searchBtn.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
        addView(searchBtn, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, 48));
    }
}
