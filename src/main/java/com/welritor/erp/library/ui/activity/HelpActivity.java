package com.welritor.erp.library.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.welritor.erp.library.ui.web.WebActivity;

/**
 * A help page: shows the page at the extra "target_url" under the title in the extra "title".
 */
public class HelpActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String title = extras == null ? null : extras.getString("title");
        String url = extras == null ? null : extras.getString("target_url");
        setActionBarTitle(getMyActionBar(), TextUtils.isEmpty(title) ? "帮助" : title);
        if (!TextUtils.isEmpty(url)) {
            getWebView().loadUrl(url);
        }
    }

    @Override
    protected void onWebPageCompleted() {
    }
}
