/*
 * Hosts a full-screen WebView under a white action bar, with a thin progress strip laid over the
 * action bar's bottom edge, for subclasses to load pages into. onCreate builds the view tree,
 * configures the WebView and wires its clients to protected hooks: a token for ajax requests, an
 * optional error view, menu and long-click handlers, and the abstract page-completed callback.
 * Back presses walk WebView history before finishing. A load error swaps the error view in for the
 * WebView, and needHidePageError swaps them back.
 */
package com.welritor.erp.library.ui.web;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.log.FileLog;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.ActionBar.BackDrawable;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.base.LightActionBarActivity;
import com.welritor.erp.library.config.ResourcesConfig;
import com.welritor.material.views.ProgressBarDeterminate;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public abstract class WebActivity extends LightActionBarActivity {

    private WebView webView;

    private ProgressBarDeterminate progressBar;

    private View pageErrorView;

    /**
     * When a subclass sets this to true, each title the page reports is copied into the action
     * bar; it has to be set before loading starts to catch the first title.
     */
    protected boolean needWebPageTitle = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ActionBarLayout.LinearLayoutContainer linearLayout = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);

        //用于放置 去掉 progressbar 阴影后的 ActionBar
        FrameLayout actionBarLayout = new FrameLayout(this);
        // A FrameLayout rather than the linear container, so the progress strip can overlap the
        // action bar instead of stacking below it.
        linearLayout.addView(actionBarLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        actionBarLayout.addView(actionBar, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        progressBar = new ProgressBarDeterminate(this);
        progressBar.setBackgroundColor(ResourcesConfig.primaryColor);
        progressBar.setMinimumHeight(AndroidUtilities.dp(2));
        progressBar.setMax(AndroidUtilities.dp(2));
        // Range 0..100 matches the newProgress values WebChromeClient reports, so they are passed
        // through unchanged.
        progressBar.setMax(100);
        progressBar.setMin(0);

        // Bottom gravity pins the strip to the lower edge of the action bar, inside the same
        // frame.
        actionBarLayout.addView(progressBar, LayoutHelper.createFrame(
                LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                Gravity.BOTTOM));


        /**
         * 设置Content
         */
        setContentView(linearLayout, actionBar);


        // 设置 ActionBar

        actionBar.setBackgroundColor(Color.WHITE);
        BackDrawable backDrawable = new BackDrawable(true);
        backDrawable.setColorFilter(new PorterDuffColorFilter(0xff757575, PorterDuff.Mode.SRC_IN));
        actionBar.setBackButtonDrawable(backDrawable);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Id -1 finishes the activity; every other id goes to the onMenuItemClick hook.
                if (id == -1) {
                    finish();
                } else {
                    onMenuItemClick(id);
                }
            }
        });


        // 设置 WebView
        FrameLayout webViewLayout = new FrameLayout(this);
        linearLayout.addView(webViewLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        webView = new WebView(this);
        webViewLayout.addView(webView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER));


        // The error view is optional; with the default null hook, needShowPageError and
        // needHidePageError do nothing. It is added after the WebView so it sits above it in the
        // frame, and it starts hidden.
        pageErrorView = onCreatePageErrorView();
        if (pageErrorView != null) {
            webViewLayout.addView(pageErrorView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER));
            pageErrorView.setVisibility(View.GONE);
        }

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onWebLongClick();
                // Returning true consumes the long press, so the WebView's own selection handling
                // does not run after the hook.
                return true;
            }
        });

        //处理返回键
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press navigates back once rather than again
                // on key up; without history it returns false and the key reaches the activity's
                // normal back handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    onBackPressed();
                    return true;
                }
                return false;
            }
        });

        //支持javascript
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        // 开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        //设置缓存模式
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(false);

        // 支持通过JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // These schemes go to an external app through ACTION_VIEW. The URL counts as
                // handled even when no app exists and the exception is only logged, so the WebView
                // never tries to load it.
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        FileLog.e(e);
                    }
                    return true;
                }
                // Every other link loads in this same WebView rather than in an outside browser.
                view.loadUrl(url);
                return true;
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any reported error shows the error view; nothing in this class hides it again,
                // so a subclass must call needHidePageError before it retries.
                needShowPageError(errorCode, description, failingUrl);
            }

            @Override
            @SuppressLint("NewApi")
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url.contains("req=ajax")) {
                    String token = getToken();
                    token = token == null ? "" : token;
                    url = url + "&token=" + token;
                    // The base method ignores the URL, so the request with the token is made here
                    try {
                        URLConnection connection = new URL(url).openConnection();
                        // "text/html; charset=UTF-8" splits into ["text/html", "UTF-8"], giving
                        // mime "text/html" and encoding "UTF-8". With no charset the encoding is
                        // null. A null content type becomes the string "null", which is then used
                        // as the mime type.
                        String[] contentType = String.valueOf(connection.getContentType()).split(";\\s*charset=");
                        return new WebResourceResponse(contentType[0].split(";")[0], contentType.length > 1 ? contentType[1].split(";")[0] : null, connection.getInputStream());
                    } catch (IOException e) {
                        FileLog.e(e);
                    }
                }
                // Reached for non-ajax URLs and after an IOException. The default returns null, so
                // the WebView loads the request itself, without the token.
                return super.shouldInterceptRequest(view, url);
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title is applied only when the flag is set and the action bar exists.
                if (needWebPageTitle) {
                    ActionBar actionBar = getMyActionBar();
                    if (actionBar != null) {
                        setActionBarTitle(actionBar, title);
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                ProgressBarDeterminate determinate = getWebProgressBar();
                determinate.setProgress(newProgress);
                // At 100 the strip is hidden and the completion hook fires. INVISIBLE rather than
                // GONE keeps the action bar frame's height steady.
                if (newProgress == 100) {
                    determinate.setVisibility(View.INVISIBLE);
                    onWebPageCompleted();
                } else {
                    // Lower progress after completion means a new load has started, so the strip
                    // is shown again.
                    if (determinate.getVisibility() == ProgressBarDeterminate.INVISIBLE) {
                        determinate.setVisibility(View.VISIBLE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // 拦截长按事件
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onWebLongClick();
                return true;
            }
        });

    }

    /**
     * The default ignores the error details; overrides can use them to describe the failure.
     */
    protected void needShowPageError(int errorCode, String description, String failingUrl) {
        if (pageErrorView != null) {
            pageErrorView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }

    protected void needHidePageError() {
        if (pageErrorView != null) {
            pageErrorView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            // The cast matches webViewLayout, the FrameLayout the WebView was added to. Detaching
            // before destroy keeps the destroyed view out of the hierarchy.
            FrameLayout parent = (FrameLayout) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            // A failure in destroy is only logged, so super.onDestroy still runs.
            try {
                webView.destroy();
            } catch (Exception e) {
                FileLog.e(e);
            }
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    protected WebView getWebView() {
        return webView;
    }

    protected ProgressBarDeterminate getWebProgressBar() {
        return progressBar;
    }

    /**
     * The default null becomes an empty token value in intercepted ajax URLs.
     */
    protected String getToken() {
        return null;
    }

    protected View onCreatePageErrorView() {
        return null;
    }

    protected void onMenuItemClick(int id) {

    }

    protected void onWebLongClick() {

    }

    /**
     * Called each time reported progress reaches 100.
     */
    protected abstract
    void onWebPageCompleted();
}
