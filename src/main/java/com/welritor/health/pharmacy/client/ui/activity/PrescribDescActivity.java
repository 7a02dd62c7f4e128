/*
 * Shows the page at the URL passed to start in a WebView under an action bar. The WebViewClient
 * keeps web and file links inside the view and hands every other scheme to the system. The
 * WebChromeClient drives a progress bar while pages load. Back steps through the WebView's history
 * before leaving the screen.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.ActionBarWebViewBinding;
import com.welritor.health.pharmacy.client.ui.activity.base.BaseActivity;

public class PrescribDescActivity extends BaseActivity {

    private ActionBarWebViewBinding binding;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_prescrib_desc);
        binding.actionBar.setBackgroundColor(getResources().getColor(R.color.theme_primary));
        binding.actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white_24dp);
        binding.actionBar.setAllowOverlayTitle(true);
        binding.actionBar.setTitle("处方详情");
        binding.actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(final int id) {
                if (id == -1) {
                    finish();
                }
            }
        });
        url = getIntent().getStringExtra("arg_url");
        binding.webView.loadUrl(url);//加载url
        WebSettings webSettings = binding.webView.getSettings();
        // Pages use their own viewport width and are zoomed out to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //设置支持缩放
        webSettings.setSupportZoom(true);
        // 支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 设置允许访问文件数据
        binding.webView.getSettings().setAllowFileAccess(true);
        // 设置开启本地DOM存储
        webSettings.setDomStorageEnabled(true);
        // Every load goes to the network instead of a cached copy, and the app cache is turned off
        // as well.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        // Lets page scripts open windows without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links open in this WebView instead of leaving the app; other schemes such as
                // tel: or mailto: go to the app that handles them. Returning true means this
                // handling replaces the default.
                String scheme = Uri.parse(url).getScheme();
                // A URL without a scheme gives null here, which matches none of these, so it takes
                // the external path below.
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                        || "file".equalsIgnoreCase(scheme)) {
                    view.loadUrl(url);//网页内跳转
                    return true;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // No app on the device handles this scheme; stay on the current page.
                }
                // Returns true in both paths, so the WebView never loads a non-web URL itself.
                return true;
            }
        });
        binding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows it again if hidden and sets its
                // progress, so a new navigation after a finished one brings the bar back.
                if (newProgress == 100) {
                    binding.progressBar.setVisibility(View.INVISIBLE);   //关闭进度条
                } else {
                    if (View.INVISIBLE == binding.progressBar.getVisibility()) {    //显示进度条
                        binding.progressBar.setVisibility(View.VISIBLE);
                    }
                    binding.progressBar.setProgress(newProgress);    //设置网页加载进度
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history; e.g. after two in-page links it takes two presses to
        // reach the first page and a third to close.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack(); //后退
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The url is read back in onCreate under "arg_url".
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, PrescribDescActivity.class);
        intent.putExtra("arg_url", url);
        context.startActivity(intent);
    }

}
