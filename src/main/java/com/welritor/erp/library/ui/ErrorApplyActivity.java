/*
 * Screen that turns an error text passed in the Intent into a crash report, shows it in a local
 * WebView page, and lets the user post it. onCreate stops early if the extra is empty or
 * CrashHandler.writeCrash returns nothing. Otherwise it sets up the WebView, attaches
 * CrashJsInterface and loads crash.html. The post button calls postCrashReport, which keeps the
 * request so onDestroy can cancel it.
 */
package com.welritor.erp.library.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.welritor.erp.extend.crash.CrashHandler;
import com.welritor.erp.extend.web.CrashJsInterface;
import com.welritor.erp.library.R;
import com.welritor.erp.library.http.RmPostRequest;
import com.welritor.erp.library.ui.preference.CrashReportPreference;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.rcp.util.JsonUtils;
import com.welritor.rcp.http.ResponseListener;
import com.welritor.rcp.http.RequestError;

public class ErrorApplyActivity extends Activity {

    public static final String EXTRAS_KEY_ERROR = "error";
    private WebView webView;
    private String crashReport;
    private RmPostRequest postRequest;
    private CrashJsInterface crashJsInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // UI options are set before setContentView, so the split action bar applies to the
        // inflated layout.
        getWindow().setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
        setContentView(R.layout.activity_error_apply);
        String errorInfo = getIntent().getStringExtra(EXTRAS_KEY_ERROR);
        // A missing or empty extra closes the screen before any view or WebView setup runs.
        if (TextUtils.isEmpty(errorInfo)) {
            finish();
            return;
        }
        // The returned report text is what CrashJsInterface receives and what postCrashReport
        // sends.
        crashReport = CrashHandler.writeCrash(this, errorInfo);
        if (TextUtils.isEmpty(crashReport)) {
            finish();
            return;
        }
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("提交错误报告");
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        findViewById(R.id.post_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postCrashReport();
            }
        });
        // The interface gets both the activity and the report, and withWebView links it to this
        // WebView before the page loads.
        crashJsInterface = new CrashJsInterface(this, crashReport);
        if (crashJsInterface != null) {
            crashJsInterface.withWebView(webView);
            // The JavaScript name is whatever the interface's toString returns, so the page must
            // use that same name.
            webView.addJavascriptInterface(crashJsInterface, crashJsInterface.toString());
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 means the page has finished loading, so the interface calls into
                // JavaScript only after crash.html is ready.
                if (newProgress == 100 && crashJsInterface != null) {
                    crashJsInterface.onJavascript();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl("file:///android_asset/crash.html");
    }

    private void postCrashReport() {
        // The returned request is kept in postRequest so that onDestroy can cancel it.
        postRequest = CrashReportPreference.sendCrashReportsToServer(this, crashReport, new ResponseListener() {

            @Override
            public void onSuccess(Object data) {
                String error = (String) data;
                handleSuccess(error);
            }

            public void handleSuccess(String jsonErrorInfo) {
                // The response body is decoded as a JSON string; an empty result counts as
                // success, and any text is shown as the failure reason.
                String errorInfo = JsonUtils.fromJson(jsonErrorInfo, new TypeToken<String>() {
                });
                // Only success closes the screen; on a reported error the screen stays open so the
                // user can post again.
                if (TextUtils.isEmpty(errorInfo)) {
                    ToastHandler.showMessage(ErrorApplyActivity.this, "提交错误报告成功");
                    ErrorApplyActivity.this.finish();
                } else {
                    ToastHandler.showMessage(ErrorApplyActivity.this, "提交错误报告异常:" + errorInfo);
                }
            }

            @Override
            public void onError(RequestError response) {
                ToastHandler.showMessage(ErrorApplyActivity.this, "提交错误报告异常:" + response.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancelling a pending post stops its listener from showing toasts or calling finish on a
        // destroyed activity.
        if (postRequest != null) {
            postRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // The home (up) button set in onCreate closes this screen; other menu items return
            // false.
            case android.R.id.home:
                finish();
                return true;
        }
        return false;
    }

}
