/*
 * Opens a screen whose only content is a centred text line: a label followed by the record id
 * passed in the intent extra.
 */
package com.welritor.audio.timchat.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Names the inquisition record given by the extra "inquisition_details_id".
 */
public class InquisitionDetailsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("问诊详情");
        TextView textView = new TextView(this);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setGravity(Gravity.CENTER);
        // If the extra is absent, string concatenation shows the word null after the label.
        textView.setText("问诊记录：" + getIntent().getStringExtra("inquisition_details_id"));
        setContentView(textView);
    }
}
