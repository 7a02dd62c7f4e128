// The example caller of the ERP library (com.welritor.erp.library): see README.md, "The ERP library's example caller".
package com.welritor.erp.example;

import android.os.Bundle;

import com.welritor.erp.library.ui.web.WebActivity;

/**
 * The example caller of the ERP library: its web screen, showing the page at the extra "target_url" under
 * the title in the extra "title".
 */
public class ExampleWebActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getMyActionBar(), getIntent().getStringExtra("title"));
        getWebView().loadUrl(getIntent().getStringExtra("target_url"));
    }

    @Override
    protected void onWebPageCompleted() {
    }
}
