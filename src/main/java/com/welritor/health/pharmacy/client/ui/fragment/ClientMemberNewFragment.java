/*
 * Shows a membership sign-up web page inside an embedded WebView, keyed by a staff number the user
 * types. onCreateView builds the layout: an optional header (tablets only, through isReady), a
 * search box with an action button, and a framed WebView. onViewCreated configures the WebView,
 * and onActivityCreated makes the first load. Each submit from the search box calls loadMemberPage
 * again, which rebuilds the URL from the server member address, the typed number and the app
 * package name. The webView and searchView fields are assigned in onCreateView, so the later
 * callbacks depend on that step having run.
 */
package com.welritor.health.pharmacy.client.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.health.application.ui.component.HHeaderCell;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.app.ClientApplication;
import com.welritor.health.pharmacy.client.navigation.UrlBuilder;
import com.welritor.health.pharmacy.client.util.ServerUrls;
import com.welritor.health.pharmacy.client.ui.component.SearchDoubleBtnView;
import com.welritor.health.pharmacy.client.ui.fragment.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class ClientMemberNewFragment extends BaseFragment {

    private WebView webView;
    private SearchDoubleBtnView searchView;
    private String memberUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity parentActivity = getActivity();
        ActionBarLayout.LinearLayoutContainer layout = new ActionBarLayout.LinearLayoutContainer(parentActivity);

        // isReady returns AndroidUtilities.isTablet() here, so the header cell is added only on
        // tablets, and phones begin directly with the search row.
        if (isReady()) {
            HHeaderCell title = new HHeaderCell(parentActivity);
            title.setTextSize(18);
            title.setText("我不是会员,开通会员");
            title.setTextColor(ClientApplication.textPrimaryColor);
            layout.addView(title, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        }
        searchView = new SearchDoubleBtnView(parentActivity);
        searchView.setInputHint("点击输入药店服务人员编号...");
        searchView.showActionButton("刷新开通会员二维码");
        layout.addView(searchView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 0, 8, 0));
        // The submitted text argument is ignored; loadMemberPage reads the current input from
        // searchView itself, so the submit and any other caller build the same URL.
        searchView.setDelegate(new SearchDoubleBtnView.SearchDelegate() {
            @Override
            public void onSubmit(CharSequence text) {
                loadMemberPage();
            }
        });

        // The WebView sits inside a FrameLayout so the 8dp margins apply around it while it fills
        // the remaining height of the container.
        FrameLayout frameLayout = new FrameLayout(parentActivity);
        layout.addView(frameLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 8, 8, 8, 8));

        webView = new WebView(parentActivity);
        webView.setBackgroundResource(R.drawable.layout_empty);

        frameLayout.addView(webView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // webView was created in onCreateView, which runs before this callback, so it is non-null
        // when these settings are applied.
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // With LOAD_NO_CACHE and the app cache disabled, each load of the member page is requested
        // from the network instead of being served from a stored copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // mailto, geo and tel links go to the system as ACTION_VIEW intents, and every
                // other URL loads inside this same WebView. Returning true in both cases tells the
                // WebView the navigation was handled here, so it does not load the URL a second
                // time.
                if ((url.startsWith("mailto:")) || (url.startsWith("geo:")) || (url.startsWith("tel:"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    view.loadUrl(url);//加载新的url
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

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
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // Returning true consumes the long press, so the WebView's default long-press handling
        // does not start.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load happens here, after onViewCreated has configured the WebView, so the page
        // loads with JavaScript and DOM storage already enabled.
        loadMemberPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Builds the request from three inputs: the member base URL from ServerUrls, the staff number
     * typed into searchView as ERPCODE, and the application's package name as PACKET. UrlBuilder
     * merges them into one URL, which replaces whatever the WebView currently shows. It is called
     * at activity creation and on each search submit, and it needs getActivity() to be non-null,
     * so the fragment must be attached.
     */
    private void loadMemberPage() {
        // The base URL is read again on every call, so a different value from ServerUrls is used
        // from the next refresh onward.
        this.memberUrl = ServerUrls.getMemberUrl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("ERPCODE", searchView.getInputText());
        params.put("PACKET", getActivity().getApplicationContext().getPackageName());
        webView.loadUrl(UrlBuilder.buildUrl(memberUrl, params));

    }

    @Override
    protected boolean isReady() {
        return AndroidUtilities.isTablet();
    }

}
