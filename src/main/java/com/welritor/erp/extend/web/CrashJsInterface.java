package com.welritor.erp.extend.web;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.welritor.erp.extend.crash.CrashHandler;

import java.io.File;

/**
 * Hands a crash report to the page assets/crash.html: the page reads it through the script
 * object named "crash" (this object's toString) when onJavascript calls its showCrash().
 */
public class CrashJsInterface {
    private final String crashFile;
    private final String crash;
    private WebView webView;

    /**
     * crashFile is the report's file name in the app's files directory.
     */
    public CrashJsInterface(Context context, String crashFile) {
        this.crashFile = crashFile;
        String text = CrashHandler.readCrashFromFile(new File(context.getFilesDir(), crashFile));
        this.crash = text == null ? "" : text;
    }

    public CrashJsInterface withWebView(WebView webView) {
        this.webView = webView;
        return this;
    }

    public String getCrashFile() {
        return crashFile;
    }

    @JavascriptInterface
    public String getCrash() {
        return crash;
    }

    public void onJavascript() {
        if (webView != null) {
            webView.loadUrl("javascript:showCrash()");
        }
    }

    @Override
    public String toString() {
        return "crash";
    }
}
