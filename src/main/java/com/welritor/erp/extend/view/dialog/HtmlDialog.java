/*
 * Shows a URL in a WebView inside an AlertDialog. Builder collects the URL, title and button
 * settings into the fragment arguments and passes along the FragmentManager that show() later
 * uses. show() must come after build(), since it writes the crash file name into those arguments.
 * onCreateDialog registers the script object with the page under its toString name and calls its
 * onJavascript when loading reaches 100 percent.
 */
package com.welritor.erp.extend.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.welritor.erp.extend.web.CrashJsInterface;

/**
 * A dialog showing a web page (typically a local asset) with an optional close button. The page
 * gets the script object given to show(), which is told once the page has loaded; after the
 * activity is recreated the object is built again from the report's file name kept in the arguments.
 */
public class HtmlDialog extends DialogFragment {
    private static final String ARG_URL = "url";
    private static final String ARG_TITLE = "title";
    private static final String ARG_SHOW_POSITIVE = "show_positive";
    private static final String ARG_POSITIVE_TEXT = "positive_text";
    private static final String ARG_CRASH_FILE = "crash_file";

    /**
     * Set only by Builder.build and not kept in the arguments, unlike the settings above.
     */
    private FragmentManager fragmentManager;
    private CrashJsInterface jsInterface;

    public static class Builder {
        private final FragmentManager fragmentManager;
        private final Bundle args = new Bundle();

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setUrl(String url) {
            args.putString(ARG_URL, url);
            return this;
        }

        public Builder setTitle(String title) {
            args.putString(ARG_TITLE, title);
            return this;
        }

        public Builder setShowPositiveButton(boolean show) {
            args.putBoolean(ARG_SHOW_POSITIVE, show);
            return this;
        }

        public Builder setPositiveButtonText(String text) {
            args.putString(ARG_POSITIVE_TEXT, text);
            return this;
        }

        public HtmlDialog build() {
            HtmlDialog dialog = new HtmlDialog();
            dialog.setArguments(args);
            dialog.fragmentManager = fragmentManager;
            return dialog;
        }
    }

    public void show(CrashJsInterface jsInterface) {
        this.jsInterface = jsInterface;
        // The crash file name goes into the arguments so onCreateDialog can rebuild the script
        // object when the fragment is recreated and jsInterface is null; a null interface stores
        // null, leaving the page without one.
        getArguments().putString(ARG_CRASH_FILE, jsInterface == null ? null : jsInterface.getCrashFile());
        show(fragmentManager, "html_dialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (jsInterface == null && args.getString(ARG_CRASH_FILE) != null) {
            jsInterface = new CrashJsInterface(getActivity(), args.getString(ARG_CRASH_FILE));
        }
        WebView webView = new WebView(getActivity());
        // JavaScript must be on both for the page to call the registered object and for the
        // javascript: URL that onJavascript loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        if (jsInterface != null) {
            jsInterface.withWebView(webView);
            webView.addJavascriptInterface(jsInterface, jsInterface.toString());
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Progress callbacks arrive as loading advances; only the finished value 100
                    // hands the page its data.
                    if (newProgress == 100) {
                        jsInterface.onJavascript();
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
        }
        webView.loadUrl(args.getString(ARG_URL));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setView(webView);
        if (args.getBoolean(ARG_SHOW_POSITIVE)) {
            // A null listener still closes the dialog on tap; without a text set, a fixed default
            // label is used.
            builder.setPositiveButton(args.getString(ARG_POSITIVE_TEXT, "确定"), null);
        }
        return builder.create();
    }
}
