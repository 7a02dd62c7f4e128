/*
 * Runs an Android sign-in flow as six pages stacked in one FrameLayout: organization code, phone
 * number, password, SMS random password, password reset by SMS code, and a server sync page.
 * setPage shows one page at a time and slides it in. It sets the action bar's back arrow, check
 * item and title from that page, and hands it a Bundle that carries the organization code, phone
 * and SMS flag forward from page to page. Each page checks its input, calls a request helper that
 * sends a named request to the auth server URL, and picks the next page from the reply. A
 * successful login stores the phone, token and password under the app_server facade and opens the
 * sync page, whose result starts ERPAuthActivity or ERPSettingActivity for result, after which
 * onActivityResult opens home, returns to login or finishes. At start the activity skips to the
 * sync page when stored tokens and a local password exist, and when its instance state is saved it
 * writes page state to the "logininfo" preferences.
 */
package com.welritor.erp.library.ui.auth;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.ApplicationLoader;
import com.welritor.android.PhoneFormat.PhoneFormat;
import com.welritor.android.helper.ValidlyHelper;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.log.FileLog;
import com.welritor.android.network.FacadeArgs;
import com.welritor.android.network.Message;
import com.welritor.android.network.parser.DefaultParser;
import com.welritor.android.network.protocol.FacadeProtocol;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.android.network.request.RxAckDelegate;
import com.welritor.android.network.request.SimpleRxConnectManager;
import com.welritor.android.rx.RxException;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.SlideView;
import com.welritor.android.ui.Components.TypefaceSpan;
import com.welritor.android.ui.Components.URLColorSpan;
import com.welritor.android.ui.Components.URLLinkMovementMethod;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.erp.library.R;
import com.welritor.erp.library.config.AuthConfig;
import com.welritor.erp.library.config.AuthFacadeConfig;
import com.welritor.erp.library.config.AuthFacadeToken;
import com.welritor.erp.library.config.ERPServerConfig;
import com.welritor.erp.library.config.ResourcesConfig;
import com.welritor.erp.library.config.UserConfig;
import com.welritor.erp.library.core.account.CompanyUserSession;
import com.welritor.erp.library.core.account.UserSession;
import com.welritor.erp.library.db.DBInterface;
import com.welritor.erp.library.db.entity.FacadesEntity;
import com.welritor.erp.library.http.FacadeManager;
import com.welritor.erp.library.network.erpapi.CloudFacadesManager;
import com.welritor.erp.library.push.PushHelper;
import com.welritor.erp.library.ui.LibLightActionBarActivity;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.erp.library.utils.AppInfoUtils;
import com.welritor.push.PushHelper2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Each page is an inner class, so it can call setPage, needShowAlert, the progress helpers and the
 * request helpers on this activity directly. The static request helpers take any IConnectClient,
 * and this activity passes itself. Subclasses supply openHomeActivity and may override the
 * protected hooks (needRetPwd, getAuthServerURL, onCreateLoginArgs, onCreateOrganizationArgs,
 * onLoginSuccess, onHandleOrganizationResult, onHandleSyncAuthTimestampResult,
 * onCompanyCodeChanged, onPhoneChanged) to change request arguments or routing.
 */
public abstract class AuthBaseActivity extends LibLightActionBarActivity implements SimpleRxConnectManager.IConnectClient {

    /**
     * Request code for ERPAuthActivity, started from openAuthActivity and matched in
     * onActivityResult; the same number is also given to PushHelper.cancelNotification when this
     * activity is created.
     */
    public static final int REQUEST_ID_ERP_AUTH = 100;
    /**
     * Request code for ERPSettingActivity, which is started when the auth timestamp sync reports
     * it is not done; a RESULT_OK from it leads on to ERPAuthActivity.
     */
    public static final int REQUEST_ID_ERP_SETTING = 101;

    /**
     * Bundle key for the phone number. PhoneView adds it to the shared params, and the password,
     * SMS and reset pages read it in setParams; onCreate and resetToLogin also fill it from
     * UserConfig.getClientId.
     */
    public static final String PARAM_PHONE = "PhoneNumber";
    /**
     * Bundle key read by LoginActivitySmsView.setParams: the exact value "1" makes it wait for the
     * user to tap resend, while any other value or a missing key makes it request an SMS at once.
     * PhoneView copies the server's SMS field here, and the password page sets "1" before opening
     * the reset page, which does not read the key.
     */
    public static final String PARAM_NEED_SEND_SMS = "NeedSendSMS";

    /**
     * The index is the page number used by every setPage call: 0 organization code, 1 phone, 2
     * password, 3 SMS random password, 4 password reset, 5 server sync. The order of construction
     * in onCreate fixes these numbers.
     */
    private SlideView[] pages = new SlideView[6];
    /**
     * The check item with id 1. Its clicks go to the current page's onNextPressed, and its
     * visibility follows that page's needNextButton whenever the page changes.
     */
    private ActionBarMenuItem nextMenuItem;

    /**
     * Dismissed in onDestroy inside a try block, with any failure logged, and then set back to
     * null.
     */
    private ProgressDialog progressDialog;

    /**
     * Index into pages of the shown page. setPage updates it; the menu handler and onBackPressed
     * use it to route input; saveSelfArgs stores it and saves pages 0 through this index.
     */
    private int currentPage = 0;

    /**
     * 是否显示忘记密码的入口
     */
    protected boolean needRetPwd() {
        // Read only in LoginActivityPasswordView's constructor, which runs inside onCreate. An
        // override therefore decides the forgot-password link's visibility once per activity and
        // cannot depend on state set after the pages are built.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Removes any notification posted under the REQUEST_ID_ERP_AUTH id before the flow is
        // shown.
        PushHelper.cancelNotification(REQUEST_ID_ERP_AUTH);

        boolean autoLogin;
        // The decision to skip straight to the sync page is made before super.onCreate and rests
        // only on the stored app_server facade entity.
        FacadesEntity facadesEntity = FacadeManager.getInstance().getFacadesEntity("app_server");
        // On a first run no entity exists, so the default server URL is registered. The local
        // facadesEntity stays null, which forces autoLogin to false for this launch.
        if (facadesEntity == null) {
            FacadeManager.getInstance().putFacadeUrl("app_server", ERPServerConfig.resolve("http://im.service.example/app/"));
        }
        Pair<String, String> tokens = facadesEntity == null ? null : facadesEntity.handleToken();
        // All three values must be non-empty: both halves of the token pair and the locally stored
        // password. For example, a pair of two tokens with an empty local password gives false,
        // and the flow starts on a login page instead of page 5.
        autoLogin = tokens != null
                && !TextUtils.isEmpty(tokens.first)
                && !TextUtils.isEmpty(tokens.second)
                && !TextUtils.isEmpty(facadesEntity.getLocalPwd());

        super.onCreate(savedInstanceState);

        // On releases before KitKat, a launcher MAIN intent that lands in a task whose root is
        // another activity finishes this instance at once, so a second copy of the sign-in flow is
        // not stacked on the existing task.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT && !isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        // View tree: a vertical container holds the action bar and a ScrollView. The ScrollView
        // holds one FrameLayout in which all six pages are stacked, with only one of them visible.
        ActionBarLayout.LinearLayoutContainer contentView = new ActionBarLayout.LinearLayoutContainer(this);

        ActionBar actionBar = new ActionBar(this);
        contentView.addView(actionBar);
        ScrollView scrollView = new ScrollView(this);
        // Fill the viewport so the FrameLayout and the pages stretch to screen height even when
        // their content is short. The bottom-gravity links on the phone, SMS and reset pages
        // depend on that height.
        scrollView.setFillViewport(true);
        contentView.addView(scrollView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout frameLayout = new FrameLayout(this);
        scrollView.addView(frameLayout);
        // ScrollView is a FrameLayout, so the params it assigned in addView are
        // FrameLayout.LayoutParams and this cast holds.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        frameLayout.setLayoutParams(layoutParams);

        {
            // Construction order sets the page numbers. Each page is built while onCreate runs, so
            // constructors that read needRetPwd or request the keyboard do so now.
            pages[0] = new OrganizationCodeView(this);
            pages[1] = new PhoneView(this);
            pages[2] = new LoginActivityPasswordView(this);
            pages[3] = new LoginActivitySmsView(this);
            pages[4] = new LoginActivityForgetPasswordView(this);
            pages[5] = new SyncAuthTimestampView(this);
        }

        // 界面切换页
        int nextPage = autoLogin ? 5 : 0;
        // Each page is added with the same layout: full size, side margins of 26 dp on tablets or
        // 18 dp otherwise, and 30 dp on top. Only the page chosen by autoLogin starts visible.
        for (int a = 0; a < pages.length; ++a) {
            pages[a].setVisibility(a == nextPage ? View.VISIBLE : View.GONE);
            frameLayout.addView(pages[a]);
            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) pages[a].getLayoutParams();
            layoutParams1.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams1.height = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams1.leftMargin = AndroidUtilities.dp(AndroidUtilities.isTablet() ? 26 : 18);
            layoutParams1.rightMargin = AndroidUtilities.dp(AndroidUtilities.isTablet() ? 26 : 18);
            layoutParams1.topMargin = AndroidUtilities.dp(30);
            layoutParams1.gravity = Gravity.LEFT | Gravity.TOP;
            pages[a].setLayoutParams(layoutParams1);
        }

        setContentView(contentView, actionBar);

        ActionBar actionBar1 = getMyActionBar();
        // The title starts as the app name; each later setPage replaces it with the shown page's
        // header.
        setActionBarTitle(actionBar1, getString(R.string.app_name));
        // Menu id 1 is the check item created below and forwards to the shown page's
        // onNextPressed. Id -1 is the back button and goes through onBackPressed, so its routing
        // matches the hardware back key.
        actionBar1.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == 1) {
                    pages[currentPage].onNextPressed();
                } else if (id == -1) {
                    onBackPressed();
                }
            }
        });

        // Created after the click handler is set; its width is fixed at 56 dp.
        nextMenuItem = actionBar1.createMenu().addItemWithWidth(1, R.drawable.ic_check_black_24dp, AndroidUtilities.dp(56));

        currentPage = nextPage;
        actionBar1.setTitle(pages[currentPage].getHeaderName());
        // Applies the starting page's back button, check item and visibility. setParams and onShow
        // are not called here, which is why the setPage calls below follow.
        for (int a = 0; a < pages.length; ++a) {
            if (currentPage == a) {
                actionBar1.setBackButtonImage(pages[a].needBackButton() ? R.drawable.ic_ab_back : 0);
                nextMenuItem.setVisibility(pages[a].needNextButton() ? View.VISIBLE : View.GONE);
                pages[a].setVisibility(View.VISIBLE);
            } else {
                pages[a].setVisibility(View.GONE);
            }
        }
        // Routing at start: with a stored organization code and autoLogin, page 5 starts the sync.
        // With a code but no autoLogin, the phone page opens with the code and the last client id.
        // With no code, page 0 opens. Each path goes through setPage so the chosen page receives
        // its params and its onShow runs.
        if (!TextUtils.isEmpty(AuthConfig.getCompanyCode())) {
            if (autoLogin) {
                setPage(5, false, null, false);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString(OrganizationCodeView.PARAM_ORGAN_CODE, AuthConfig.getCompanyCode());
                if (!TextUtils.isEmpty(UserConfig.getClientId())) {
                    bundle.putString(PARAM_PHONE, UserConfig.getClientId());
                }
                setPage(1, false, bundle, false);
            }
        } else {
            setPage(0, false, null, false);
        }
    }

    @Override
    public void onDestroy() {
        // Tells SimpleRxConnectManager that this client is going away before the activity's own
        // teardown; every request helper here is called with this activity as the client.
        SimpleRxConnectManager.onConnectClientDestroy(this);
        super.onDestroy();
        // In onDestroyActivity the pages stop their countdown timers and the sync page clears
        // AuthConfig's syncing flag; null entries are skipped.
        for (SlideView page : pages) {
            if (page != null) {
                page.onDestroyActivity();
            }
        }
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                FileLog.e("applog", e);
            }
            progressDialog = null;
        }
    }

    /**
     * Flattens a Bundle into SharedPreferences. String and Integer values are written; a nested
     * Bundle is written by recursion with its own key as prefix, joined by "_|_"; other types are
     * dropped. For example {currentViewNum=3, smsview_params={PhoneNumber=p}} becomes
     * currentViewNum=3 and smsview_params_|_PhoneNumber=p. The recursion passes only the nested
     * Bundle's key, so a deeper level is prefixed by its immediate key alone.
     */
    private void saveBundleToEditor(Bundle bundle, SharedPreferences.Editor editor, String prefix) {
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            Object obj = bundle.get(key);
            if (obj instanceof String) {
                if (prefix != null) {
                    editor.putString(prefix + "_|_" + key, (String) obj);
                } else {
                    editor.putString(key, (String) obj);
                }
            } else if (obj instanceof Integer) {
                if (prefix != null) {
                    editor.putInt(prefix + "_|_" + key, (Integer) obj);
                } else {
                    editor.putInt(key, (Integer) obj);
                }
            } else if (obj instanceof Bundle) {
                saveBundleToEditor((Bundle) obj, editor, key);
            }
        }
    }

    @Override
    public void onBackPressed() {
        boolean finish = false;
        if (currentPage == 0 || currentPage == 1 || currentPage == 3 || currentPage == 5) {
            for (SlideView page : pages) {
                if (page != null) {
                    page.onDestroyActivity();
                }
            }
            finish = true;
        } else {
            pages[currentPage].onBackPressed();
        }
        if (finish) {
            // needFinishActivity runs first so an override can act before the flow closes; the
            // default implementation itself calls finish.
            needFinishActivity();
            finish();
        }
    }

    public void needShowAlert(String title, String text) {
        // A null text shows nothing, so an error handler that passes a Throwable with no message
        // produces no dialog.
        if (text == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setPositiveButton("确定", null);
        showDialog(builder.create());
    }

    /**
     * Switches the shown page. Above API level HONEYCOMB_MR2, the new page is prepared (back
     * button, check item, params, title, onShow) and then slides in over 300 ms while the old one
     * slides out the other way. On older levels the pages swap visibility at once. In both paths
     * setParams runs before onShow.
     */
    public void setPage(int page, boolean animated, Bundle params, boolean back) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            final SlideView outView = pages[currentPage];
            final SlideView newView = pages[page];
            // currentPage moves now, before the slide, so a tap on the check item during the
            // animation already reaches the new page.
            currentPage = page;
            ActionBar actionBar = getMyActionBar();
            actionBar.setBackButtonImage(newView.needBackButton() ? R.drawable.ic_arrow_back_black_24dp : 0);
            nextMenuItem.setVisibility(newView.needNextButton() ? View.VISIBLE : View.GONE);
            newView.setParams(params);
            setActionBarTitle(actionBar, newView.getHeaderName());
            newView.onShow();
            // The new page starts one screen width to the right when moving forward and to the
            // left when going back. For example, on a 1080 px wide screen, going from page 1 to
            // page 2 moves page 2 from x = 1080 to 0 while page 1 goes from 0 to -1080.
            if (back) {
                newView.setX(-AndroidUtilities.displaySize.x);
            } else {
                newView.setX(AndroidUtilities.displaySize.x);
            }
            outView.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hidden only when its slide ends, then returned to x = 0 so it is at its rest
                    // position when next shown.
                    outView.setVisibility(View.GONE);
                    outView.setX(0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).setDuration(300).translationX(back ? AndroidUtilities.displaySize.x : -AndroidUtilities.displaySize.x).start();
            newView.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The page becomes visible as its slide starts, while still off-screen, so it
                    // is drawn during the whole movement.
                    newView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).setDuration(300).translationX(0).start();
        } else {
            ActionBar actionBar = getMyActionBar();
            actionBar.setBackButtonImage(pages[page].needBackButton() ? R.drawable.ic_arrow_back_black_24dp : 0);
            nextMenuItem.setVisibility(pages[page].needNextButton() ? View.VISIBLE : View.GONE);
            // Hides the old page before currentPage changes, while pages[currentPage] still names
            // it.
            pages[currentPage].setVisibility(View.GONE);
            currentPage = page;
            pages[currentPage].setParams(params);
            pages[currentPage].setVisibility(View.VISIBLE);
            setActionBarTitle(actionBar, pages[currentPage].getHeaderName());
            pages[currentPage].onShow();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The state is written to SharedPreferences by saveSelfArgs, not put into outState.
        super.onSaveInstanceState(outState);
        saveSelfArgs(outState);
    }

    /**
     * 保存现场
     */
    public void saveSelfArgs(Bundle outState) {
        // Builds a fresh Bundle with currentViewNum and the saveStateParams output of pages 0
        // through currentPage, then replaces the whole "logininfo" preferences file with its
        // flattened form. Pages after the current one are not saved. The SMS and reset pages write
        // the same smsview_* and time keys, so on page 4 its values overwrite those of page 3. Any
        // exception is logged; if it occurs before commit, the stored file stays as it was.
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("currentViewNum", currentPage);
            for (int a = 0; a <= currentPage; ++a) {
                SlideView v = pages[a];
                if (v != null) {
                    v.saveStateParams(bundle);
                }
            }
            SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences("logininfo", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // clear runs before the new keys are written so keys from an earlier save do not
            // survive; commit writes synchronously.
            editor.clear();
            saveBundleToEditor(bundle, editor, null);
            editor.commit();
        } catch (Exception e) {
            FileLog.e("applog", e);
        }
    }

    protected String getAuthServerURL() {
        // Every request in this class takes its server URL from here, so an override redirects the
        // whole flow.
        return AuthFacadeConfig.getUrl();
    }

    public void needFinishActivity() {
        // Hook called when the flow ends from onBackPressed and onActivityResult; the default just
        // finishes.
        finish();
    }

    protected Map<String, Object> onCreateLoginArgs(String phone, String code) {
        // The organization code comes from AuthConfig, not from the page params, so it is the code
        // last saved by onHandleOrganizationResult. PASSWORD carries either the typed password or
        // the SMS random password, and APPID is the app package name.
        Map<String, Object> args = new FacadeArgs.MapBuilder().build();
        args.put("ORGGUID", AuthConfig.getCompanyCode());
        args.put("PHONENUMBER", phone);
        args.put("PASSWORD", code);
        args.put("APPID", AppInfoUtils.getPackage());
        return args;
    }

    /**
     * Result rules: a transport exception gives onFail with its message. A non-empty JSON object
     * without ERROR gives onSuccess with every top-level field copied as text. An ERROR field
     * gives onFail with its text. A null or empty result gives onFail(null). For example
     * {"TOKEN":"t","ID":5} yields a Bundle with TOKEN="t" and ID="5". Jackson's asText returns an
     * empty string for object and array nodes, so nested values arrive empty.
     */
    protected void onRequestLogin(final String phone, String passwordOrCode, final LoginCallback callback) {
        Map<String, Object> args = onCreateLoginArgs(phone, passwordOrCode);
        requestUserLogin(this, getAuthServerURL(), args, new XDelegate() {
            @Override
            public void run(JsonNode jsonNode, Exception e) {
                String errorMessage;
                if (e != null) {
                    errorMessage = e.getMessage();
                } else if (jsonNode != null && jsonNode.size() > 0) {
                    if (!jsonNode.has("ERROR")) {
                        Bundle bundle = new Bundle();
                        Iterator<String> iterator = jsonNode.fieldNames();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            bundle.putString(key, jsonNode.get(key).asText());
                        }
                        if (callback != null) {
                            callback.onSuccess(bundle);
                        }
                        return;
                    }
                    errorMessage = jsonNode.get("ERROR").asText();
                } else {
                    errorMessage = null;
                }
                if (callback != null) {
                    callback.onFail(errorMessage);
                }
            }
        });
    }

    @Deprecated
    public static void requestUserLogin(SimpleRxConnectManager.IConnectClient client,
                                        String serverUrl,
                                        Map<String, Object> param,
                                        final Action1<JsonNode> onNext,
                                        final Action1<Throwable> onError) {
        // Older login path: a FacadeProtocol UserLogin request whose reply is parsed by
        // subscribeJsonResult and delivered to onNext or onError on the main thread.
        FacadeProtocol request = new FacadeProtocol(serverUrl, "UnHandle", "UserLogin", param);
        SimpleRxConnectManager.request(client, request, new DefaultParser(), new RxAckDelegate() {
            @Override
            public void onResult(Observable<Pair<Message, Message>> observable) {
                subscribeJsonResult(observable, onNext, onError);
            }
        });
    }

    public static int requestUserLogin(SimpleRxConnectManager.IConnectClient client,
                                       String serverUrl,
                                       Map<String, Object> param,
                                       XDelegate xDelegate) {
        // Login path used by onRequestLogin: an XProtocol getInfoFromLogin request sent through
        // XConnectionManager. The int from sendXRequest is returned to the caller, and
        // onRequestLogin does not keep it.
        XProtocol request = new XProtocol(serverUrl, "UnHandle", "getInfoFromLogin", param);
        return XConnectionManager.getInstance().sendXRequest(request, xDelegate);
    }

    private static void subscribeJsonResult(Observable<Pair<Message, Message>> observable,
                                            final Action1<JsonNode> onNext,
                                            final Action1<Throwable> onError) {
        // observeOn(io) comes before map, so JSON parsing happens off the main thread; the second
        // observeOn moves delivery back to the main thread for UI callbacks.
        observable.observeOn(Schedulers.io())
                .map(new Func1<Pair<Message, Message>, JsonNode>() {

                    @Override
                    public JsonNode call(Pair<Message, Message> messageMessagePair) {
                        // A non-null second message is a transport failure; throwing RxException
                        // inside map routes its text to onError.
                        if (messageMessagePair.second != null) {
                            throw new RxException(messageMessagePair.second.msg);
                        }
                        ResponseProtocol response = (ResponseProtocol) messageMessagePair.first.protocol;
                        // An empty or null response string maps to null, which reaches onNext as a
                        // null JsonNode.
                        if (!TextUtils.isEmpty((String) response.getResponse())) {
                            try {
                                JsonNode jsonNode = JacksonMapper.getInstance().readTree((String) response.getResponse());
                                // The ERROR check only runs on a node with children, so a scalar
                                // or an empty object passes through to onNext unchanged.
                                if (jsonNode.size() > 0) {
                                    if (jsonNode.has("ERROR")) {
                                        throw new RxException(jsonNode.get("ERROR").asText());
                                    }
                                }
                                return jsonNode;
                            } catch (IOException e) {
                                throw new RxException(e.getMessage());
                            }
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }

    /**
     * Order matters. The user code is set first and the auth timestamp is reset. All stored
     * app_server facade state is then cleared and refilled with the phone, TOKEN and password.
     * Only after AuthFacadeToken is initialised does page 5 open, and its onShow starts the server
     * sync.
     */
    protected void onLoginSuccess(String phone, Bundle userInfo) {
        // The delegate refreshes the database connection whenever the user session reports a
        // change.
        CompanyUserSession.getInstance().putUserCode(phone, new UserSession.UserSessionChangedDelegate() {
            @Override
            public void onChanged() {
                DBInterface.instance().updateDBConn(AuthBaseActivity.this);
            }
        });

        AuthConfig.updateAuthTimestamp("");
        // Clearing before setFacadeEntityToken drops whatever the previous account left under
        // app_server, so only the new phone, token and password remain.
        FacadeManager.getInstance().clearAllFacade("app_server");

        String token = userInfo.getString("TOKEN");
        // UserPwd is not a server field: the password and SMS pages add it to the Bundle before
        // calling this method.
        String pwd = userInfo.getString("UserPwd");
        FacadeManager.getInstance().setFacadeEntityToken("app_server", phone, token, pwd);

        AuthFacadeToken.getInstance().init();

        setPage(5, false, null, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ID_ERP_AUTH) {
            if (resultCode == Activity.RESULT_OK) {
                // go to home
                openHomeActivity();
            } else if (resultCode == Activity.RESULT_CANCELED && (data != null && data.getIntExtra(ERPSettingActivity.RESULT_ACTION, -1) == ERPSettingActivity.ACTION_CHANGE_AUTH_ACCOUNT)) {
                resetToLogin();
                return;
            }
            needFinishActivity();
        } else if (requestCode == REQUEST_ID_ERP_SETTING) {
            if (resultCode == Activity.RESULT_OK) {
                // This activity stays open, so the auth activity's result comes back here under
                // REQUEST_ID_ERP_AUTH.
                openAuthActivity();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (data != null && data.getIntExtra(ERPSettingActivity.RESULT_ACTION, -1) == ERPSettingActivity.ACTION_CHANGE_AUTH_ACCOUNT) {
                    resetToLogin();
                    return;
                }
                needFinishActivity();
            } else {
                needFinishActivity();
            }
        }
    }

    /**
     * 直接跳到登录页面
     * 1.若当前有机构代码,则跳到手机号页面
     * 2.若无机构代码,则跳到输入机构代码页面
     */
    private void resetToLogin() {
        // All stored app_server facade state is cleared before the login pages are shown again.
        FacadeManager.getInstance().clearAllFacade("app_server");
        String organizationCode = AuthConfig.getCompanyCode();
        if (!TextUtils.isEmpty(organizationCode)) {
            String oldPhone = UserConfig.getClientId();
            // When a previous client id exists, the app_server entity is set again for that phone
            // with a null token, so the phone is kept and the token dropped.
            if (!TextUtils.isEmpty(oldPhone)) {
                FacadeManager.getInstance().setFacadeEntityToken("app_server", oldPhone, null);
            }
            // The phone page gets the code and the old phone. A null old phone is stored too, and
            // PhoneView.setParams treats the key as present and puts that null into the input.
            Bundle params = new Bundle();
            params.putString(OrganizationCodeView.PARAM_ORGAN_CODE, organizationCode);
            params.putString(PARAM_PHONE, oldPhone);
            setPage(1, true, params, false);
        } else {
            setPage(0, true, null, false);
        }
    }

    /**
     * Called when ERPAuthActivity returns RESULT_OK, just before this flow finishes.
     */
    protected abstract void openHomeActivity();

    protected abstract void openIntroActivity();

    private void openAuthActivity() {
        // Started for result so its outcome comes back to onActivityResult under
        // REQUEST_ID_ERP_AUTH.
        startActivityForResult(new Intent(this, ERPAuthActivity.class), REQUEST_ID_ERP_AUTH);
    }

    //按机构代码
    public class OrganizationCodeView extends SlideView {
        /**
         * Bundle key for the organization code. This page puts it in the params handed to
         * PhoneView, PhoneView uses its presence to show the switch link, and
         * onHandleOrganizationResult saves it to AuthConfig.
         */
        public static final String PARAM_ORGAN_CODE = "OrganizationCode";
        private MaterialEditText orgCodeInput;

        /**
         * Set before the request and cleared in both the result and the error handler, so repeated
         * taps on the check item or the IME action send only one request.
         */
        private boolean submitting = false;

        public OrganizationCodeView(Context context) {
            super(context);

            setOrientation(LinearLayout.VERTICAL);
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // The inner column sits 20 dp below the page top.
            addView(linearLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 20, 0, 0));

            orgCodeInput = new MaterialEditText(context);
            orgCodeInput.setBaseColor(0xff212121);
            orgCodeInput.setPrimaryColor(ResourcesConfig.textPrimary);
            orgCodeInput.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
            orgCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
            AndroidUtilities.clearCursorDrawable(orgCodeInput);
            orgCodeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            orgCodeInput.setMaxLines(1);
            orgCodeInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // The IME action is NEXT and the listener maps it to onNextPressed, so the keyboard
            // button and the check item submit the same way.
            orgCodeInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
            linearLayout.addView(orgCodeInput, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
            orgCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        onNextPressed();
                        return true;
                    }
                    return false;
                }
            });

            TextView orgTipText = new TextView(context);
            // URLLinkMovementMethod lets taps on the URLColorSpan below act as a link.
            orgTipText.setMovementMethod(URLLinkMovementMethod.getInstance());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append("输入贵公司在 ");
            String linkText = "示例网站";
            SpannableString linkText2Span = new SpannableString(linkText);
            int linkTextLen = linkText2Span.length();
            // Both spans cover the whole link text, from 0 to its length, and are exclusive at
            // both ends, so text appended later is not styled.
            linkText2Span.setSpan(new URLColorSpan("http://www.service.example", ResourcesConfig.textPrimary), 0, linkTextLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            linkText2Span.setSpan(new StyleSpan(Typeface.BOLD), 0, linkTextLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(linkText2Span);
            spannableStringBuilder.append(" 注册的企业号");
            orgTipText.setText(spannableStringBuilder);
            orgTipText.setTextColor(0xff757575);
            orgTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            orgTipText.setGravity(Gravity.LEFT);
            orgTipText.setLineSpacing(AndroidUtilities.dp(2), 1.0f);
            linearLayout.addView(orgTipText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT, 0, 28, 0, 10));
            // The tip with the check icon is added only when the page shows the check item.
            if (needNextButton()) {
                addTipView(context, linearLayout);
            }
        }

        @Override
        public void onNextPressed() {
            if (submitting) {
                return;
            }
            String orgCode = orgCodeInput.getText().toString();
            // An empty code is refused with an alert, and no request is sent.
            if (TextUtils.isEmpty(orgCode)) {
                needShowAlert(getString(R.string.app_name), "请输入公司企业号");
                return;
            }
            final Bundle bundle = new Bundle();
            bundle.putString(PARAM_ORGAN_CODE, orgCode);
            submitting = true;
            AuthBaseActivity.this.needShowProgress("正在验证企业号...");
            Map<String, String> args = onCreateOrganizationArgs(orgCode);
            requestCheckOrganization(AuthBaseActivity.this
                    , getAuthServerURL()
                    , args
                    , bundle
                    , new Action1<String>() {
                        @Override
                        public void call(String s) {
                            handleResult(s);
                        }

                        private void handleResult(String string) {
                            submitting = false;
                            AuthBaseActivity.this.needHideProgress();
                            AuthBaseActivity.this.onHandleOrganizationResult(string, bundle);
                        }
                    }
                    , new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }

                        private void handleError(Throwable throwable) {
                            submitting = false;
                            AuthBaseActivity.this.needHideProgress();
                            AuthBaseActivity.this.needShowAlert(getString(R.string.app_name), throwable.getMessage());
                        }
                    });
        }

        @Override
        public String getHeaderName() {
            return "公司企业号";
        }

        @Override
        public void onShow() {
            // Opens the keyboard, focuses the input and puts the cursor after any text already
            // entered.
            super.onShow();
            if (orgCodeInput != null) {
                AndroidUtilities.showKeyboard(orgCodeInput);
                orgCodeInput.requestFocus();
                orgCodeInput.setSelection(orgCodeInput.length());
            }
        }

        @Override
        public void saveStateParams(Bundle bundle) {
            // Only a non-empty code is written, under organization_code.
            String code = orgCodeInput.getText().toString();
            if (code != null && code.length() != 0) {
                bundle.putString("organization_code", code);
            }
        }

        @Override
        public void restoreStateParams(Bundle bundle) {
            // The code is restored only when the key is present; an absent key leaves the input as
            // it is.
            String code = bundle.getString("organization_code");
            if (code != null) {
                orgCodeInput.setText(code);
            }
        }

    }

    //请求企业号验证
    protected Map<String, String> onCreateOrganizationArgs(String orgCode) {
        // The default arguments hold just ORGGUID; subclasses can add more, and the map goes to
        // CheckOrgGuid unchanged.
        Map<String, String> args = new HashMap<>();
        args.put("ORGGUID", orgCode);
        return args;
    }

    /**
     * 请求企业号验证
     *
     * @param params 服务参数
     */
    public static void requestCheckOrganization(SimpleRxConnectManager.IConnectClient client
            , String serverURL
            , Map<String, String> params
            , final Bundle param
            , final Action1<String> onNext
            , final Action1<Throwable> onError) {

        // The reply is not parsed: the raw response string goes to onNext, and a transport failure
        // in the second message becomes an RxException for onError.
        FacadeProtocol request = new FacadeProtocol(serverURL, "UnHandle", "CheckOrgGuid", params);
        SimpleRxConnectManager.request(client, request, new DefaultParser(), new RxAckDelegate() {
            @Override
            public void onResult(Observable<Pair<Message, Message>> observable) {
                observable.observeOn(Schedulers.io())
                        .map(new Func1<Pair<Message, Message>, String>() {

                            @Override
                            public String call(Pair<Message, Message> messageMessagePair) {
                                if (messageMessagePair.second != null) {
                                    throw new RxException(messageMessagePair.second.msg);
                                }
                                ResponseProtocol response = (ResponseProtocol) messageMessagePair.first.protocol;
                                return (String) response.getResponse();
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(onNext, onError);
            }
        });
    }

    protected void onHandleOrganizationResult(String result, Bundle bundle) {
        // Only the exact string "1" accepts the code. For example, "1" saves the code, resets
        // every facade through onCompanyCodeChanged and slides to the phone page with the bundle.
        // "0", " 1" or null show the rejection alert and keep the user on this page.
        if (TextUtils.equals("1", result)) {
            AuthConfig.setCompanyCode(bundle.getString(OrganizationCodeView.PARAM_ORGAN_CODE));
            onCompanyCodeChanged();
            setPage(1, true, bundle, false);
        } else {
            needShowAlert(getString(R.string.app_name), "企业号不能通过验证,请检查企业号输入是否正确或者询问公司管理员.");
        }
    }

    // 输入手机号码
    public class PhoneView extends SlideView {
        private MaterialEditText phoneInput;
        private TextView switchOrgView;

        private boolean unusedFlag = false;
        /**
         * The Bundle given by setParams. onNextPressed adds the phone and the SMS flag to this
         * same object and passes it on, so the password, SMS and reset pages share one Bundle with
         * this page and change it.
         */
        private Bundle params;

        /**
         * Prevents a second CheckPhoneNumber request while one is running; both handlers clear it.
         */
        private boolean submitting = false;

        public PhoneView(Context context) {
            // Two columns are added. The top one holds the input, the hint text and the optional
            // tip. The second is full height with bottom gravity, so the switch link sits at the
            // page bottom.
            super(context);

            setOrientation(LinearLayout.VERTICAL);
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            addView(linearLayout);
            ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
            layoutParams.height = LayoutHelper.WRAP_CONTENT;
            layoutParams.width = LayoutHelper.MATCH_PARENT;
            ((LinearLayout.LayoutParams) layoutParams).topMargin = AndroidUtilities.dp(20);
            linearLayout.setLayoutParams(layoutParams);

            phoneInput = new MaterialEditText(context);
            phoneInput.setBaseColor(0xff212121);
            phoneInput.setPrimaryColor(ResourcesConfig.textPrimary);
            phoneInput.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
            phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
            AndroidUtilities.clearCursorDrawable(phoneInput);
            phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            phoneInput.setMaxLines(1);
            phoneInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            phoneInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
            linearLayout.addView(phoneInput);
            layoutParams = phoneInput.getLayoutParams();
            layoutParams.width = LayoutHelper.MATCH_PARENT;
            layoutParams.height = LayoutHelper.WRAP_CONTENT;
            phoneInput.setLayoutParams(layoutParams);
            phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        onNextPressed();
                        return true;
                    }
                    return false;
                }
            });

            TextView loginText = new TextView(context);
            loginText.setText("使用手机号码登录示例平台验证\n首次使用的用户会收到随机密码短信,作为首次登录密码激活账户");
            loginText.setTextColor(0xff757575);
            loginText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            loginText.setGravity(Gravity.LEFT);
            loginText.setLineSpacing(AndroidUtilities.dp(4), 1.0f);
            linearLayout.addView(loginText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT, 0, 28, 0, 10));
            if (needNextButton()) {
                addTipView(context, linearLayout);
            }

            linearLayout = new LinearLayout(context);
            linearLayout.setGravity(Gravity.BOTTOM);
            addView(linearLayout);
            layoutParams = linearLayout.getLayoutParams();
            layoutParams.width = LayoutHelper.MATCH_PARENT;
            layoutParams.height = LayoutHelper.MATCH_PARENT;
            linearLayout.setLayoutParams(layoutParams);

            switchOrgView = new TextView(context);
            switchOrgView.setText("想要切换企业号?");
            switchOrgView.setGravity(Gravity.LEFT);
            switchOrgView.setTextColor(ResourcesConfig.textPrimary);
            switchOrgView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            switchOrgView.setLineSpacing(AndroidUtilities.dp(2), 1.0f);
            switchOrgView.setPadding(0, AndroidUtilities.dp(24), 0, 0);
            linearLayout.addView(switchOrgView);
            layoutParams = switchOrgView.getLayoutParams();
            layoutParams.width = LayoutHelper.WRAP_CONTENT;
            layoutParams.height = LayoutHelper.WRAP_CONTENT;
            ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.BOTTOM | Gravity.LEFT;
            ((LinearLayout.LayoutParams) layoutParams).bottomMargin = AndroidUtilities.dp(20);
            switchOrgView.setLayoutParams(layoutParams);
            // Asks for confirmation before switching to another organization code.
            switchOrgView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AuthBaseActivity.this);
                    builder.setTitle(getString(R.string.app_name));
                    builder.setMessage("是否确认切换企业号?");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // This onBackPressed resolves to PhoneView's own method, which does
                            // nothing, not to the activity's.
                            onBackPressed();
                            // Clears the stored code and phone, expires the auth token and resets
                            // all facades before sliding back to page 0, so the next organization
                            // check starts from empty state.
                            AuthConfig.setCompanyCode("");
                            AuthConfig.setPhoneNumber("");
                            AuthFacadeToken.getInstance().expired();
                            onCompanyCodeChanged();
                            setPage(0, true, null, true);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    AuthBaseActivity.this.showDialog(builder.create());
                }
            });
            // The keyboard is requested while the page is built; onShow later only moves focus and
            // cursor.
            AndroidUtilities.showKeyboard(phoneInput);
            phoneInput.requestFocus();
        }

        @Override
        public void setParams(Bundle params) {
            if (params == null) {
                return;
            }
            this.params = params;
            String phone = params.containsKey(PARAM_PHONE) ? params.getString(PARAM_PHONE) : AuthConfig.getPhoneNumber();
            if (params.containsKey(OrganizationCodeView.PARAM_ORGAN_CODE)) {
                String organCode = params.getString(OrganizationCodeView.PARAM_ORGAN_CODE, "");
                switchOrgView.setText(String.format("想要切换企业号(%s) ?", organCode));
                switchOrgView.setVisibility(VISIBLE);
            } else {
                switchOrgView.setText("想要切换企业号?");
                switchOrgView.setVisibility(INVISIBLE);
            }
            phoneInput.setText(phone);
        }

        /**
         * The activity's own onBackPressed finishes the flow on page 1 without calling this
         * method; the switch dialog calls it.
         */
        @Override
        public void onBackPressed() {
            //不可以回退
        }

        @Override
        public void onNextPressed() {
            if (submitting) {
                return;
            }
            if (phoneInput.length() == 0) {
                needShowAlert(getString(R.string.app_name), "请输入手机号码");
                return;
            }
            String phoneNumber = phoneInput.getText().toString();
            if (!ValidlyHelper.validlyPhone(phoneNumber)) {
                needShowAlert(getString(R.string.app_name), "手机号码格式错误");
                return;
            }
            phoneNumber = PhoneFormat.stripExceptNumbers(PhoneFormat.stripExceptNumbers(phoneNumber));
            final String phone = phoneNumber;
            // The organization code is taken from the params Bundle, which onCreate, resetToLogin
            // or onHandleOrganizationResult filled.
            String orgCode = params.getString(OrganizationCodeView.PARAM_ORGAN_CODE);
            final Bundle nextPageParams = params;
            nextPageParams.putString(PARAM_PHONE, phone);

            submitting = true;
            AuthBaseActivity.this.needShowProgress("验证手机号码...");
            onPhoneChanged();
            requestCheckPhoneNumber(AuthBaseActivity.this
                    , getAuthServerURL()
                    , orgCode
                    , phone
                    , new Action1<JsonNode>() {
                        @Override
                        public void call(JsonNode jsonNode) {
                            handleResult(jsonNode);
                        }

                        private void handleResult(JsonNode jsonNode) {
                            submitting = false;
                            AuthBaseActivity.this.needHideProgress();
                            // A null or empty reply only hides the progress; the user stays on
                            // this page.
                            if (jsonNode == null || jsonNode.size() <= 0) {
                                return;
                            }
                            // CODE "1" records the phone, copies the SMS field into
                            // PARAM_NEED_SEND_SMS and opens the SMS page. "0" records the phone
                            // and opens the password page. Any other value shows an alert.
                            String code = jsonNode.get("CODE").asText();
                            if (TextUtils.equals("1", code)) {
                                AuthConfig.setPhoneNumber(phone);
                                String sms = jsonNode.get("SMS").asText();
                                nextPageParams.putString(PARAM_NEED_SEND_SMS, sms);
                                setPage(3, true, nextPageParams, false);
                            } else if (TextUtils.equals("0", code)) {
                                AuthConfig.setPhoneNumber(phone);
                                setPage(2, true, nextPageParams, false);
                            } else {
                                needShowAlert(getString(R.string.app_name), "手机号码检测异常");
                            }
                        }
                    }
                    , new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }

                        private void handleError(Throwable throwable) {
                            submitting = false;
                            AuthBaseActivity.this.needHideProgress();
                            needShowAlert(getString(R.string.app_name), throwable.getMessage());
                        }
                    });
        }

        @Override
        public String getHeaderName() {
            return "手机号码";
        }

        @Override
        public void onShow() {
            super.onShow();
            if (phoneInput != null) {
                phoneInput.requestFocus();
                phoneInput.setSelection(phoneInput.length());
            }
        }

        @Override
        public void saveStateParams(Bundle bundle) {
            String phone = phoneInput.getText().toString();
            if (phone != null && phone.length() != 0) {
                bundle.putString("phoneview_phone", phone);
            }
            if (params != null) {
                bundle.putBundle("phoneview_params", params);
            }
        }

        @Override
        public void restoreStateParams(Bundle bundle) {
            String phone = bundle.getString("phoneview_phone");
            if (phone != null) {
                phoneInput.setText(phone);
            }
            params = bundle.getBundle("phoneview_params");
            if (params != null) {
                setParams(params);
            }
        }
    }

    //用户名密码方式登录
    public class LoginActivitySignInView extends SlideView {
        /**
         * Set by setParams, cleared by onBackPressed, and saved nested under sign_in_params.
         */
        private Bundle params;
        private boolean submitting = false;
        private EditText userNameInput;
        private EditText passwordInput;

        /**
         * Builds a column with a tip, user name and password inputs, a link under them, and a
         * second link aligned to the bottom.
         */
        public LoginActivitySignInView(Context context) {
            super(context);

            setOrientation(LinearLayout.VERTICAL);

            TextView tipText = new TextView(context);
            tipText.setText("");
            tipText.setTextColor(0xff757575);
            tipText.setGravity(Gravity.LEFT);
            tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            addView(tipText);
            // Unqualified LayoutParams here resolves to LinearLayout.LayoutParams, the type that
            // addView on this linear page assigns.
            LayoutParams layoutParams = (LayoutParams) tipText.getLayoutParams();
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.topMargin = AndroidUtilities.dp(8);
            layoutParams.gravity = Gravity.LEFT;
            tipText.setLayoutParams(layoutParams);

            userNameInput = new EditText(context);
            userNameInput.setHintTextColor(0xff979797);
            userNameInput.setTextColor(0xff212121);
            AndroidUtilities.clearCursorDrawable(userNameInput);
            userNameInput.setHint("");
            userNameInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
            userNameInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            userNameInput.setMaxLines(1);
            userNameInput.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            addView(userNameInput);
            layoutParams = (LayoutParams) userNameInput.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = AndroidUtilities.dp(36);
            layoutParams.topMargin = AndroidUtilities.dp(26);
            userNameInput.setLayoutParams(layoutParams);
            // NEXT on the user name moves focus to the password; NEXT on the password submits.
            userNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        passwordInput.requestFocus();
                        return true;
                    }
                    return false;
                }
            });

            passwordInput = new EditText(context);
            passwordInput.setTextColor(0xff212121);
            AndroidUtilities.clearCursorDrawable(passwordInput);
            passwordInput.setHintTextColor(0xff979797);
            passwordInput.setHint("");
            passwordInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
            passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            passwordInput.setMaxLines(1);
            passwordInput.setPadding(0, 0, 0, 0);
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordInput.setTypeface(Typeface.DEFAULT);
            addView(passwordInput);
            layoutParams = (LayoutParams) passwordInput.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = AndroidUtilities.dp(36);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = AndroidUtilities.dp(20);
            passwordInput.setLayoutParams(layoutParams);
            passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        onNextPressed();
                        return true;
                    }
                    return false;
                }
            });

            TextView signUpPhoneButton = new TextView(context);
            signUpPhoneButton.setGravity(Gravity.LEFT | Gravity.TOP);
            signUpPhoneButton.setTextColor(0xff4d83b3);
            signUpPhoneButton.setText("");
            signUpPhoneButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            signUpPhoneButton.setLineSpacing(AndroidUtilities.dp(2), 1.0f);
            signUpPhoneButton.setPadding(0, AndroidUtilities.dp(14), 0, 0);
            addView(signUpPhoneButton);
            layoutParams = (LayoutParams) signUpPhoneButton.getLayoutParams();
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            signUpPhoneButton.setLayoutParams(layoutParams);
            signUpPhoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setGravity(Gravity.BOTTOM);
            addView(linearLayout);
            layoutParams = (LayoutParams) linearLayout.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            linearLayout.setLayoutParams(layoutParams);

            signUpPhoneButton = new TextView(context);
            signUpPhoneButton.setText("变更组织机构代码");
            signUpPhoneButton.setGravity(Gravity.LEFT);
            signUpPhoneButton.setTextColor(0xff4d83b3);
            signUpPhoneButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            signUpPhoneButton.setLineSpacing(AndroidUtilities.dp(2), 1.0f);
            signUpPhoneButton.setPadding(0, AndroidUtilities.dp(24), 0, 0);

            linearLayout.addView(signUpPhoneButton);
            layoutParams = (LayoutParams) signUpPhoneButton.getLayoutParams();
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            layoutParams.bottomMargin = AndroidUtilities.dp(10);
            signUpPhoneButton.setLayoutParams(layoutParams);
            signUpPhoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }

        @Override
        public void setParams(Bundle params) {
            if (params == null) {
                return;
            }
            this.params = params;
        }

        @Override
        public void onBackPressed() {
            params = null;
        }

        @Override
        public void onNextPressed() {
            if (submitting) {
                return;
            }
            submitting = true;
            AuthBaseActivity.this.needShowProgress("");
            AuthBaseActivity.this.setPage(2, true, null, false);

        }

        @Override
        public String getHeaderName() {
            return "";
        }

        @Override
        public void onShow() {
            super.onShow();
            if (userNameInput != null) {
                userNameInput.requestFocus();
                userNameInput.setSelection(userNameInput.length());
            }
        }

        @Override
        public void saveStateParams(Bundle bundle) {
            String userName = userNameInput.getText().toString();
            if (userName != null && userName.length() != 0) {
                bundle.putString("sign_in_user_name", userName);
            }
            if (params != null) {
                bundle.putBundle("sign_in_params", params);
            }
        }

        @Override
        public void restoreStateParams(Bundle bundle) {
            params = bundle.getBundle("sign_in_params");
            if (params != null) {
                setParams(params);
            }
            String userName = bundle.getString("sign_in_user_name");
            if (userName != null) {
                userNameInput.setText(userName);
            }
            String password = bundle.getString("sign_in_user_password");
            if (password != null) {
                passwordInput.setText(password);
            }
        }
    }

    //密码方式登录
    public class LoginActivityPasswordView extends SlideView {
        private MaterialEditText passwordInput;
        private TextView tipView;

        /**
         * The phone sent with the login request, read from PARAM_PHONE each time setParams gets a
         * Bundle.
         */
        private String phoneNumber;
        /**
         * The Bundle shared with the phone page; it is passed back to that page on back and
         * forward to the reset page.
         */
        private Bundle params;
        /**
         * Blocks a second login request until its callback clears it.
         */
        private boolean submitting;

        /**
         * Builds a column with a tip, the password input, the forgot-password link shown when
         * needRetPwd is true, and a help text.
         */
        public LoginActivityPasswordView(Context context) {
            super(context);

            setOrientation(LinearLayout.VERTICAL);

            tipView = new TextView(context);
            tipView.setTextColor(0xff757575);
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tipView.setGravity(Gravity.LEFT);
            tipView.setLineSpacing(AndroidUtilities.dp(2), 1.0f);
            tipView.setText("请输入用户密码");
            addView(tipView);
            ViewGroup.LayoutParams layoutParams = tipView.getLayoutParams();
            layoutParams.width = LayoutHelper.WRAP_CONTENT;
            layoutParams.height = LayoutHelper.WRAP_CONTENT;
            ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.LEFT;
            tipView.setLayoutParams(layoutParams);

            passwordInput = new MaterialEditText(context);
            passwordInput.setBaseColor(0xff212121);
            passwordInput.setPrimaryColor(ResourcesConfig.textPrimary);
            passwordInput.setHint("用户密码");
            passwordInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
            passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            passwordInput.setMaxLines(1);
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordInput.setTypeface(Typeface.DEFAULT);
            addView(passwordInput);
            layoutParams = passwordInput.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL;
            ((LinearLayout.LayoutParams) layoutParams).topMargin = AndroidUtilities.dp(20);
            passwordInput.setLayoutParams(layoutParams);
            passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        onNextPressed();
                        return true;
                    }
                    return false;
                }
            });
            AndroidUtilities.clearCursorDrawable(passwordInput);

            TextView signInPhoneButton = new TextView(context);
            signInPhoneButton.setGravity(Gravity.LEFT | Gravity.TOP);
            signInPhoneButton.setTextColor(getResources().getColor(R.color.text_primary));
            signInPhoneButton.setText("忘记密码?");
            signInPhoneButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            signInPhoneButton.setLineSpacing(AndroidUtilities.dp(2), 1.0f);
            signInPhoneButton.setPadding(0, AndroidUtilities.dp(14), 0, 0);
            addView(signInPhoneButton, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT
                    , LayoutHelper.WRAP_CONTENT
                    , Gravity.LEFT | Gravity.TOP
                    , 0, 20, 0, 10));
            // Hidden with GONE, not INVISIBLE, so the help text below moves up when the link is
            // off.
            signInPhoneButton.setVisibility(needRetPwd() ? VISIBLE : GONE);
            signInPhoneButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AuthBaseActivity.this);
                    builder.setMessage("我们将向注册的手机号码发送一条包含验证码的短信");
                    builder.setTitle("忘记密码");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialWindow, int which) {
                            // Writes "1" into the shared Bundle before opening the reset page. The
                            // phone page's Bundle therefore also holds "1" until PhoneView next
                            // sets the flag from a CODE "1" reply.
                            Bundle params = LoginActivityPasswordView.this.params;
                            params.putString(PARAM_NEED_SEND_SMS, "1");
                            setPage(4, true, params, false);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    showDialog(builder.create());
                }
            });
            TextView helpPhoneButton = new TextView(context);
            helpPhoneButton.setTextColor(0xff757575);
            helpPhoneButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            helpPhoneButton.setGravity(Gravity.LEFT);
            helpPhoneButton.setLineSpacing(AndroidUtilities.dp(4), 1.0f);
            helpPhoneButton.setText("第一次激活后忘记密码了？\n查看手机短信收件箱有没有含有随机密码的短信");
            addView(helpPhoneButton, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT
                    , LayoutHelper.WRAP_CONTENT
                    , Gravity.LEFT));
        }

        @Override
        public void setParams(Bundle params) {
            if (params == null) {
                return;
            }
            passwordInput.setHint("密码");
            passwordInput.setEnabled(true);
            passwordInput.requestFocus();
            AndroidUtilities.showKeyboard(passwordInput);
            passwordInput.setText("");
            this.params = params;
            phoneNumber = params.getString(PARAM_PHONE);
        }

        @Override
        public void onBackPressed() {
            AuthBaseActivity.this.setPage(1, true, params, true);
            params = null;
        }

        private void shakePasswordInput(boolean shouldFocus) {
            // Vibrates for 200 ms when a vibrator service exists, clears the input only when
            // asked, then runs the shake animation on it.
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(200);
            }
            if (shouldFocus) {
                passwordInput.setText("");
            }
            AndroidUtilities.shakeTextView(passwordInput, 2, 0);
        }

        @Override
        public void onNextPressed() {
            if (submitting) {
                return;
            }
            final String password = (passwordInput.getText().toString());
            if (password.length() == 0) {
                shakePasswordInput(false);
                return;
            }
            submitting = true;
            AuthBaseActivity.this.needShowProgress("正在验证用户信息...");
            onRequestLogin(phoneNumber, password, new LoginCallback() {
                @Override
                public void onSuccess(Bundle userInfo) {
                    submitting = false;
                    AuthBaseActivity.this.needHideProgress();
                    if (userInfo != null) {
                        userInfo.putString("UserPwd", password);
                    }
                    onLoginSuccess(phoneNumber, userInfo);
                }

                @Override
                public void onFail(String message) {
                    submitting = false;
                    AuthBaseActivity.this.needHideProgress();
                    ToastCell.toast(AuthBaseActivity.this, message);
                }
            });

        }

        @Override
        public String getHeaderName() {
            return "密码";
        }

        @Override
        public void onShow() {
            super.onShow();
            if (passwordInput != null) {
                passwordInput.requestFocus();
                passwordInput.setSelection(passwordInput.length());
            }
        }

        @Override
        public void saveStateParams(Bundle bundle) {
            if (params != null) {
                bundle.putBundle("passview_params", params);
            }
        }

        @Override
        public void restoreStateParams(Bundle bundle) {
            params = bundle.getBundle("passview_params");
            if (params != null) {
                setParams(params);
            }
            String password = bundle.getString("passview_code");
            if (password != null) {
                passwordInput.setText(password);
            }
        }

        @Override
        public boolean needBackButton() {
            return true;
        }
    }

    //短信随机密码登录
    public class LoginActivitySmsView extends SlideView {
        public static final String PARAM_REQUEST_FLAG = "request_flag";
        private MaterialEditText codeInput;
        private TextView resendView;
        private TextView errorView;

        private TextView tipView;

        private String phoneNumber;
        private Bundle params;
        private boolean submitting = false;
        /**
         * True while an SMS request is pending, and also from the start of setParams until that
         * method decides whether to send; onNextPressed refuses to submit while it is set.
         */
        private boolean sending = false;

        private Timer countdownTimer;
        /**
         * Serialises creation and cancellation of countdownTimer.
         */
        private final Object timerLock = new Object();
        /**
         * Remaining wait before resend, in milliseconds. It is volatile because the Timer thread
         * decrements it while the UI thread resets, saves and restores it.
         */
        private volatile int countdownMillis = 60 * 1000;

        /**
         * The last countdown text shown in errorView.
         */
        private String statusText = "";

        /**
         * Builds a column with the phone tip, the code input, errorView for countdown and error
         * text, the resend link, and a change-phone link at the bottom.
         */
        public LoginActivitySmsView(Context context) {
            super(context);

            setOrientation(LinearLayout.VERTICAL);

            tipView = new TextView(context);
            tipView.setTextColor(0xff757575);
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tipView.setGravity(Gravity.LEFT);
            tipView.setLineSpacing(AndroidUtilities.dp(2), 1.0f);
            addView(tipView);
            LayoutParams layoutParams = (LayoutParams) tipView.getLayoutParams();
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.LEFT;
            tipView.setLayoutParams(layoutParams);

            codeInput = new MaterialEditText(context);
            codeInput.setBaseColor(0xff212121);
            codeInput.setPrimaryColor(ResourcesConfig.textPrimary);
            codeInput.setHint("随机密码");
            AndroidUtilities.clearCursorDrawable(codeInput);
            codeInput.setHintTextColor(0xff979797);
            codeInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
            codeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
            codeInput.setMaxLines(1);
            addView(codeInput);
            layoutParams = (LayoutParams) codeInput.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = AndroidUtilities.dp(20);
            codeInput.setLayoutParams(layoutParams);
            codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        onNextPressed();
                        return true;
                    }
                    return false;
                }
            });

            errorView = new TextView(context);
            errorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            errorView.setTextColor(0xff757575);
            errorView.setLineSpacing(AndroidUtilities.dp(2), 1.0f);
            errorView.setGravity(Gravity.LEFT);
            addView(errorView);
            layoutParams = (LayoutParams) errorView.getLayoutParams();
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.topMargin = AndroidUtilities.dp(30);
            errorView.setLayoutParams(layoutParams);

            resendView = new TextView(context);
            resendView.setText("没有收到短信,重新发送?");
            // countdownMillis starts at 60000, so the resend link begins hidden.
            resendView.setVisibility(countdownMillis < 1000 ? View.VISIBLE : View.GONE);
            resendView.setGravity(Gravity.LEFT);
            resendView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            resendView.setTextColor(getResources().getColor(R.color.text_primary));
            resendView.setLineSpacing(AndroidUtilities.dp(2), 1.0f);
            resendView.setPadding(0, AndroidUtilities.dp(2), 0, AndroidUtilities.dp(12));
            addView(resendView);
            layoutParams = (LayoutParams) resendView.getLayoutParams();
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.topMargin = AndroidUtilities.dp(20);
            resendView.setLayoutParams(layoutParams);
            resendView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    resendSmsCode();
                }
            });

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setGravity(Gravity.BOTTOM);
            addView(linearLayout);
            layoutParams = (LayoutParams) linearLayout.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            linearLayout.setLayoutParams(layoutParams);

            TextView backCodeButton = new TextView(context);
            backCodeButton.setGravity(Gravity.LEFT);
            backCodeButton.setTextColor(getResources().getColor(R.color.text_primary));
            backCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            backCodeButton.setLineSpacing(AndroidUtilities.dp(2), 1.0f);
            backCodeButton.setPadding(0, AndroidUtilities.dp(24), 0, 0);
            linearLayout.addView(backCodeButton);
            layoutParams = (LayoutParams) backCodeButton.getLayoutParams();
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            layoutParams.bottomMargin = AndroidUtilities.dp(10);
            backCodeButton.setLayoutParams(layoutParams);
            backCodeButton.setText("更换手机号码?");
            backCodeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This onBackPressed is the view's own: it cancels the timer and sets params
                    // to null. setPage therefore passes null, and PhoneView keeps its earlier
                    // Bundle.
                    onBackPressed();
                    AuthBaseActivity.this.setPage(1, true, params, true);
                }
            });
        }

        @Override
        public void setParams(Bundle params) {
            if (params == null) {
                return;
            }
            codeInput.setText("");
            this.params = params;
            sending = true;
            phoneNumber = params.getString(PARAM_PHONE);
            countdownMillis = 60 * 1000;
            if (TextUtils.isEmpty(phoneNumber)) {
                return;
            }
            PhoneFormat.getInstance().init("86");
            String phoneFormatted = PhoneFormat.getInstance().format(phoneNumber);
            String phoneTip = String.format("我们已经发送随机密码到你的手机 %s", phoneFormatted);
            try {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(phoneTip);
                TypefaceSpan span = new TypefaceSpan(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
                // The span covers the formatted number where it appears in the tip; any failure
                // while building the span is logged, and the plain tip is shown instead.
                int start = phoneTip.indexOf(phoneFormatted);
                int end = start + phoneFormatted.length();
                stringBuilder.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tipView.setText(stringBuilder);
            } catch (Exception e) {
                FileLog.e("applog", e);
                tipView.setText(phoneTip);
            }
            AndroidUtilities.showKeyboard(codeInput);
            codeInput.requestFocus();
            // The old countdown is stopped first so it does not keep writing into errorView.
            cancelCountdownTimer();
            clearErrorText();
            // Only the exact value "1" skips the automatic request; sending is cleared so a code
            // can be submitted at once.
            if (TextUtils.equals("1", params.getString(PARAM_NEED_SEND_SMS))) {
                sending = false;
                resendView.setVisibility(View.VISIBLE);
            } else {
                resendView.setVisibility(View.GONE);
                resendSmsCode();
            }
        }

        private void clearErrorText() {
            errorView.setText("");
        }

        @Override
        public void onBackPressed() {
            cancelCountdownTimer();
            params = null;
            sending = false;
        }

        @Override
        public void onDestroyActivity() {
            super.onDestroyActivity();
            cancelCountdownTimer();
            sending = false;
        }

        /**
         * Cancels and drops the timer under timerLock; with no timer it does nothing, and any
         * exception is logged.
         */
        private void cancelCountdownTimer() {
            try {
                synchronized (timerLock) {
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                }
            } catch (Exception e) {
                FileLog.e("applog", e);
            }
        }

        private void shakeCodeInput(boolean shouldFocus) {
            // Same as the password page's shake: 200 ms vibration, an optional clear, then the
            // shake animation.
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(200);
            }
            if (shouldFocus) {
                codeInput.setText("");
            }
            AndroidUtilities.shakeTextView(codeInput, 2, 0);
        }

        @Override
        public void onNextPressed() {
            if (sending) {
                return;
            }
            if (submitting) {
                return;
            }
            final String code = (codeInput.getText().toString());
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(AuthBaseActivity.this, "请输入随即密码", Toast.LENGTH_SHORT).show();
                shakeCodeInput(false);
                return;
            }
            submitting = true;
            AuthBaseActivity.this.needShowProgress("正在验证用户信息...");
            onRequestLogin(phoneNumber, code, new LoginCallback() {
                @Override
                public void onSuccess(Bundle userInfo) {
                    submitting = false;
                    AuthBaseActivity.this.needHideProgress();
                    if (userInfo != null) {
                        userInfo.putString("UserPwd", code);
                    }
                    onLoginSuccess(phoneNumber, userInfo);
                }

                @Override
                public void onFail(String message) {
                    submitting = false;
                    AuthBaseActivity.this.needHideProgress();
                    ToastCell.toast(AuthBaseActivity.this, message);
                }
            });

        }

        @Override
        public String getHeaderName() {
            return "短信随机密码";
        }

        @Override
        public void onShow() {
            super.onShow();
            if (codeInput != null) {
                codeInput.requestFocus();
                codeInput.setSelection(codeInput.length());
            }
        }

        @Override
        public void saveStateParams(Bundle bundle) {
            String code = codeInput.getText().toString();
            if (code != null && code.length() != 0) {
                bundle.putString("smsview_code", code);
            }
            if (params != null) {
                bundle.putBundle("smsview_params", params);
            }
            int time = countdownMillis;
            if (time != 0) {
                bundle.putInt("time", time);
            }
        }

        @Override
        public void restoreStateParams(Bundle bundle) {
            params = bundle.getBundle("smsview_params");
            if (params != null) {
                setParams(params);
            }
            String code = bundle.getString("smsview_code");
            if (code != null) {
                codeInput.setText(code);
            }
            int time = bundle.getInt("time");
            if (time != 0) {
                countdownMillis = time;
            }
        }

        /**
         * Asks the auth host to send the random password to the phone (as the forgotten-password page does), then
         * counts down until it may be asked again.
         */
        private void resendSmsCode() {
            // Marks sending and hides the resend link until the reply arrives. An empty reply
            // means success, and the countdown restarts at 60 s. A non-empty reply is an error
            // text: it is shown in errorView and the link comes back so the user can retry.
            sending = true;
            resendView.setVisibility(View.GONE);
            AuthBaseActivity.this.needShowProgress("正在请求发送验证码...");
            requestSendSMS(AuthBaseActivity.this, getAuthServerURL(), phoneNumber, new Action1<String>() {
                @Override
                public void call(String string) {
                    sending = false;
                    AuthBaseActivity.this.needHideProgress();
                    if (TextUtils.isEmpty(string)) {
                        countdownMillis = 60 * 1000;
                        startCountdownTimer();
                    } else {
                        errorView.setText(String.format("请求发送验证码发生未知问题,请稍候再试\n[%s]", string));
                        resendView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        /**
         * Replaces any running timer with one that ticks at once and then every second. Each tick
         * reads the remaining time, subtracts 1000 and posts the old value to the UI thread, shown
         * as m:ss. For example, 60000 shows "1:00" and 59000 shows "0:59". The tick that reads 0
         * clears the text, shows the resend link and cancels the timer, about 60 s after the
         * start.
         */
        private void startCountdownTimer() {
            cancelCountdownTimer();
            synchronized (timerLock) {
                countdownTimer = new Timer();
                countdownTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        final int millis = countdownMillis;
                        countdownMillis -= 1000;
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (millis > 0) {
                                    // Minutes are millis / 60000 and seconds are the whole seconds
                                    // left over, so 65000 would show "1:05".
                                    statusText = String.format("在 %1$d:%2$02d 之后可以重新发送", millis / 60000, millis / 1000 % 60);
                                    errorView.setText(statusText);
                                } else {
                                    errorView.setText("");
                                    resendView.setVisibility(View.VISIBLE);
                                    cancelCountdownTimer();
                                }
                            }
                        });
                    }
                }, 0, 1000);
            }
        }
    }

    //同步服务器授权配置
    public class SyncAuthTimestampView extends SlideView {

        /**
         * Builds a centered indeterminate progress bar and a status text; the page takes no input.
         */
        public SyncAuthTimestampView(Context context) {
            super(context);

            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER);

            ProgressBar syncProgressBar = new ProgressBar(context);
            syncProgressBar.setIndeterminate(true);
            addView(syncProgressBar, LayoutHelper.createLinear(48, 48));

            TextView syncTextView = new TextView(context);
            syncTextView.setText("正在同步服务器配置...");
            syncTextView.setTextColor(0xff757575);
            syncTextView.setGravity(Gravity.CENTER);
            syncTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            addView(syncTextView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 16, 16, 16, 16));
        }

        @Override
        public void setParams(Bundle params) {

        }

        @Override
        public void onBackPressed() {

        }

        @Override
        public void onDestroyActivity() {
            if (AuthConfig.isSyncingAuthTimestamp()) {
                AuthConfig.doneSyncingAuthTimestamp();
            }
        }

        @Override
        public boolean needBackButton() {
            return false;
        }

        @Override
        public boolean needNextButton() {
            return false;
        }

        @Override
        public void onShow() {
            super.onShow();
            // Returns early while AuthConfig reports a sync already running, so showing the page
            // again does not start a second one. Otherwise it sets the push tag to the
            // organization code and starts the auth timestamp sync. The sync callback shows any
            // message and hands the done flag to onHandleSyncAuthTimestampResult.
            if (AuthConfig.isSyncingAuthTimestamp()) {
                return;
            }
            //绑定Push
            String organizationCode = AuthConfig.getCompanyCode();
            PushHelper2.setPushTag(AuthBaseActivity.this, organizationCode);
            //检查授权控制
            AuthConfig.syncAuthTimestamp(AuthBaseActivity.this, getAuthServerURL(), new AuthConfig.SyncAuthTimestampCallback() {
                @Override
                public void completed(boolean isDone, String msg) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastCell.toast(AuthBaseActivity.this, msg);
                    }
                    onHandleSyncAuthTimestampResult(isDone);
                }
            });
        }

        @Override
        public String getHeaderName() {
            return "";
        }

        @Override
        public void onNextPressed() {

        }
    }

    protected void onHandleSyncAuthTimestampResult(boolean isDone) {
        // A finished sync opens the auth activity. An unfinished one opens the settings activity,
        // whose result onActivityResult handles under REQUEST_ID_ERP_SETTING.
        if (isDone) {
            openAuthActivity();
        } else {
            startActivityForResult(new Intent(this, ERPSettingActivity.class), REQUEST_ID_ERP_SETTING);
        }
    }

    //忘记密码(请求短信验证码重置密码)
    public class LoginActivityForgetPasswordView extends SlideView {
        private MaterialEditText codeInput;
        private MaterialEditText passwordInput;
        private TextView resendView;
        private TextView tipView;
        private TextView countdownView;

        private String phoneNumber;
        private Bundle params;
        /**
         * True while the reset SMS request is pending, and from the start of setParams;
         * onNextPressed refuses while it is set.
         */
        private boolean sending = false;
        private boolean submitting = false;

        private Timer countdownTimer;
        /**
         * Wall-clock time of the previous tick in milliseconds; each tick subtracts the real time
         * elapsed since then, not a fixed second.
         */
        private double lastTickTime;
        private final Object timerLock = new Object();
        /**
         * Remaining wait before resend. It is volatile because the Timer thread decrements it
         * while the UI thread reads and resets it.
         */
        private volatile int countdownMillis = 60 * 1000;

        private String statusText = "";

        /**
         * Builds a column with the phone tip, new password and code inputs, the countdown text,
         * the resend link, and a change-phone link at the bottom.
         */
        public LoginActivityForgetPasswordView(Context context) {
            super(context);

            setOrientation(LinearLayout.VERTICAL);

            tipView = new TextView(context);
            tipView.setTextColor(0xff757575);
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tipView.setGravity(Gravity.LEFT);
            tipView.setLineSpacing(AndroidUtilities.dp(2), 1.0f);
            addView(tipView);
            LayoutParams layoutParams = (LayoutParams) tipView.getLayoutParams();
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.LEFT;
            tipView.setLayoutParams(layoutParams);

            passwordInput = new MaterialEditText(context);
            passwordInput.setBaseColor(0xff212121);
            passwordInput.setPrimaryColor(ResourcesConfig.textPrimary);
            passwordInput.setHint("新密码(最少6位字符)");
            passwordInput.setHintTextColor(0xff979797);
            passwordInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
            passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInput.setMaxLines(1);
            addView(passwordInput);
            layoutParams = (LayoutParams) passwordInput.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = AndroidUtilities.dp(20);
            passwordInput.setLayoutParams(layoutParams);

            codeInput = new MaterialEditText(context);
            codeInput.setBaseColor(0xff212121);
            codeInput.setPrimaryColor(ResourcesConfig.textPrimary);
            codeInput.setHint("验证码");
            codeInput.setHintTextColor(0xff979797);
            codeInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
            codeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
            codeInput.setMaxLines(1);
            addView(codeInput);
            layoutParams = (LayoutParams) codeInput.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = AndroidUtilities.dp(10);
            codeInput.setLayoutParams(layoutParams);

            countdownView = new TextView(context);
            countdownView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            countdownView.setTextColor(0xff757575);
            countdownView.setLineSpacing(AndroidUtilities.dp(2), 1.0f);
            countdownView.setGravity(Gravity.LEFT);
            addView(countdownView);
            layoutParams = (LayoutParams) countdownView.getLayoutParams();
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.topMargin = AndroidUtilities.dp(30);
            countdownView.setLayoutParams(layoutParams);

            resendView = new TextView(context);
            resendView.setText("没有收到短信,重新发送?");
            resendView.setVisibility(countdownMillis < 1000 ? View.VISIBLE : View.GONE);
            resendView.setGravity(Gravity.LEFT);
            resendView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            resendView.setTextColor(getResources().getColor(R.color.text_primary));
            resendView.setLineSpacing(AndroidUtilities.dp(2), 1.0f);
            resendView.setPadding(0, AndroidUtilities.dp(2), 0, AndroidUtilities.dp(12));
            addView(resendView);
            layoutParams = (LayoutParams) resendView.getLayoutParams();
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.topMargin = AndroidUtilities.dp(20);
            resendView.setLayoutParams(layoutParams);
            resendView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestSmsCode();
                }
            });

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setGravity(Gravity.BOTTOM);
            addView(linearLayout);
            layoutParams = (LayoutParams) linearLayout.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            linearLayout.setLayoutParams(layoutParams);

            TextView backCodeButton = new TextView(context);
            backCodeButton.setGravity(Gravity.LEFT);
            backCodeButton.setTextColor(getResources().getColor(R.color.text_primary));
            backCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            backCodeButton.setLineSpacing(AndroidUtilities.dp(2), 1.0f);
            backCodeButton.setPadding(0, AndroidUtilities.dp(24), 0, 0);
            linearLayout.addView(backCodeButton, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT, 0, 0, 0, 20));
            backCodeButton.setText("更改手机号码?");
            backCodeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes through this view's onBackPressed, which stops the timer and returns to
                    // the phone page.
                    onBackPressed();
                }
            });

        }

        @Override
        public void setParams(Bundle params) {
            if (params == null) {
                return;
            }
            codeInput.setText("");
            this.params = params;
            sending = true;
            phoneNumber = params.getString(PARAM_PHONE);
            countdownMillis = 60 * 1000;
            if (TextUtils.isEmpty(phoneNumber)) {
                return;
            }
            PhoneFormat.getInstance().init("86");
            String phoneFormatted = PhoneFormat.getInstance().format(phoneNumber);
            String phoneTip = String.format("我们已经发送验证码到你的手机 %s", phoneFormatted);
            try {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(phoneTip);
                TypefaceSpan span = new TypefaceSpan(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
                int start = phoneTip.indexOf(phoneFormatted);
                int end = start + phoneFormatted.length();
                stringBuilder.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tipView.setText(stringBuilder);
            } catch (Exception e) {
                FileLog.e("applog", e);
                tipView.setText(phoneTip);
            }
            AndroidUtilities.showKeyboard(codeInput);
            codeInput.requestFocus();
            cancelCountdownTimer();
            clearCountdownText();
            //直接请求短信
            resendView.setVisibility(View.GONE);
            requestSmsCode();
        }

        /**
         * Resets the countdown to 60 s and takes the current time as the tick base before showing
         * the given minutes and seconds, so the first timer tick measures from this moment.
         */
        private void showCountdown(int minutes, int seconds) {
            countdownMillis = 60 * 1000;
            lastTickTime = System.currentTimeMillis();
            countdownView.setText(String.format("在 %1$d:%2$02d 之后可以重新发送", minutes, seconds));
        }

        private void clearCountdownText() {
            countdownView.setText("");
        }

        /**
         * On an empty reply the old timer is cancelled first, because startCountdownTimer does
         * nothing while a timer exists; then "1:00" is shown and counting starts. On an error text
         * the message is toasted, the countdown is cleared and the resend link is shown.
         */
        private void requestSmsCode() {
            sending = true;
            AuthBaseActivity.this.needShowProgress("正在请求发送验证码...");
            requestSendSMS(AuthBaseActivity.this, getAuthServerURL(), phoneNumber, new Action1<String>() {
                @Override
                public void call(String s) {
                    onResult(s);
                }

                private void onResult(String string) {
                    sending = false;
                    AuthBaseActivity.this.needHideProgress();
                    if (TextUtils.isEmpty(string)) {
                        cancelCountdownTimer();
                        showCountdown(1, 0);
                        startCountdownTimer();
                        resendView.setVisibility(View.GONE);
                    } else {
                        ToastCell.toast(AuthBaseActivity.this, String.format("请求发送验证码发生未知问题,请稍候再试\n[%s]", string));
                        clearCountdownText();
                        cancelCountdownTimer();
                        resendView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        /**
         * Returns at once when a timer already exists. Each tick subtracts the wall-clock time
         * elapsed since the previous tick, and the compound assignment narrows the double back to
         * int. For example, a first tick 5 ms after showCountdown leaves 59995, shown as "0:59". A
         * tick 1003 ms later leaves 58992, shown as "0:58". At zero or below, the text clears, the
         * resend link shows and the timer is cancelled.
         */
        private void startCountdownTimer() {
            if (countdownTimer != null) {
                return;
            }
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    double currentTime = System.currentTimeMillis();
                    double diff = currentTime - lastTickTime;
                    countdownMillis -= diff;
                    lastTickTime = currentTime;
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (countdownMillis > 0) {
                                int minutes;
                                int seconds;
                                // Whole seconds are split into minutes and the remainder, so 75000
                                // shows "1:15".
                                minutes = (countdownMillis / 1000) / 60;
                                seconds = countdownMillis / 1000 - minutes * 60;
                                countdownView.setText(String.format("在 %1$d:%2$02d 之后可以重新发送", minutes, seconds));
                                resendView.setVisibility(View.GONE);
                            } else {
                                countdownView.setText("");
                                resendView.setVisibility(View.VISIBLE);
                                cancelCountdownTimer();
                            }
                        }
                    });
                }
            }, 0, 1000);
        }

        /**
         * Cancels and drops the timer under timerLock; with no timer it does nothing, and any
         * exception is logged.
         */
        private void cancelCountdownTimer() {
            try {
                synchronized (timerLock) {
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                }
            } catch (Exception e) {
                FileLog.e("applog", e);
            }
        }

        @Override
        public void onBackPressed() {
            cancelCountdownTimer();
            params = null;
            sending = false;
            AuthBaseActivity.this.setPage(1, true, params, true);
        }

        @Override
        public void onDestroyActivity() {
            super.onDestroyActivity();
            cancelCountdownTimer();
            sending = false;
        }

        private void shakeCodeInput(boolean shouldFocus) {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(200);
            }
            if (shouldFocus) {
                codeInput.setText("");
            }
            AndroidUtilities.shakeTextView(codeInput, 2, 0);
        }

        private void shakePasswordInput(boolean shouldFocus) {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(200);
            }
            if (shouldFocus) {
                passwordInput.setText("");
            }
            AndroidUtilities.shakeTextView(passwordInput, 2, 0);
        }

        /**
         * 重置密码
         */
        @Override
        public void onNextPressed() {
            // Checks run in order. A pending SMS request or a running reset blocks the call. Then
            // an empty password, an empty code, or a password shorter than 6 characters each show
            // a toast and shake the field. For example, "abc12" with a code entered is refused as
            // too short. A form that passes sends ChangePwdByCode.
            if (sending) {
                return;
            }
            if (submitting) {
                return;
            }
            final String password = (passwordInput.getText().toString());
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(AuthBaseActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
                shakePasswordInput(false);
                return;
            }
            String code = (codeInput.getText().toString());
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(AuthBaseActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                shakeCodeInput(false);
                return;
            }
            if (password.length() < 6) {
                Toast.makeText(AuthBaseActivity.this, "新密码最少6位", Toast.LENGTH_SHORT).show();
                shakePasswordInput(false);
                return;
            }
            submitting = true;
            AuthBaseActivity.this.needShowProgress("正在重置密码...");
            requestChangePassword(AuthBaseActivity.this, getAuthServerURL(), phoneNumber, code, password, new Action1<String>() {
                @Override
                public void call(String s) {
                    onResult(s);
                }

                private void onResult(String string) {
                    submitting = false;
                    AuthBaseActivity.this.needHideProgress();
                    // An empty reply means success: the timer stops and the page moves to password
                    // entry with null params. That page ignores null and keeps the phone it had.
                    // Any other reply is shown as the error.
                    if (TextUtils.isEmpty(string)) {
                        cancelCountdownTimer();
                        params = null;
                        sending = false;
                        AuthBaseActivity.this.setPage(2, true, params, false);
                    } else {
                        ToastCell.toast(AuthBaseActivity.this, string);
                    }
                }
            });
        }

        @Override
        public String getHeaderName() {
            return "重置密码";
        }

        @Override
        public void onShow() {
            super.onShow();
            if (codeInput != null) {
                codeInput.requestFocus();
                codeInput.setSelection(codeInput.length());
            }
        }

        @Override
        public void saveStateParams(Bundle bundle) {
            String code = codeInput.getText().toString();
            if (code != null && code.length() != 0) {
                bundle.putString("smsview_code", code);
            }
            if (params != null) {
                bundle.putBundle("smsview_params", params);
            }
            int time = countdownMillis;
            if (time != 0) {
                bundle.putInt("time", time);
            }
        }

        @Override
        public void restoreStateParams(Bundle bundle) {
            params = bundle.getBundle("smsview_params");
            if (params != null) {
                setParams(params);
            }
            String code = bundle.getString("smsview_code");
            if (code != null) {
                codeInput.setText(code);
            }
            int time = bundle.getInt("time");
            if (time != 0) {
                countdownMillis = time;
            }
        }

        @Override
        public boolean needBackButton() {
            return true;
        }

    }

    /**
     * 请求短信
     */
    public static void requestSendSMS(SimpleRxConnectManager.IConnectClient client,
                                      String serverUrl,
                                      String phone,
                                      final Action1<String> onResult) {
        // Sends ForgetPwd with the phone and maps every outcome to one string, delivered to
        // onResult on the main thread. The string is the transport message on failure, the ERROR
        // text from a JSON reply, a fixed parse-error text when parsing fails, or null. Both
        // callers treat null or empty as success. For example {"ERROR":"busy"} yields "busy",
        // while {} or an empty reply yields null.
        Map<String, Object> params = new HashMap<>();
        params.put("PHONENUMBER", phone);
        FacadeProtocol request = new FacadeProtocol(serverUrl, "UnHandle", "ForgetPwd", params);
        SimpleRxConnectManager.request(client, request, new DefaultParser(), new RxAckDelegate() {
            @Override
            public void onResult(Observable<Pair<Message, Message>> observable) {
                observable.observeOn(Schedulers.io())
                        .map(new Func1<Pair<Message, Message>, String>() {

                            @Override
                            public String call(Pair<Message, Message> messageMessagePair) {
                                if (messageMessagePair.second != null) {
                                    return messageMessagePair.second.msg;
                                }

                                ResponseProtocol response = (ResponseProtocol) messageMessagePair.first.protocol;
                                String responseText = (String) response.getResponse();
                                if (!TextUtils.isEmpty(responseText)) {
                                    try {
                                        JsonNode jsonNode = JacksonMapper.getInstance().readTree(responseText);
                                        if (jsonNode.size() > 0) {
                                            if (jsonNode.has("ERROR")) {
                                                return jsonNode.get("ERROR").asText();
                                            }
                                        }
                                    } catch (IOException e) {
                                        return "解析服务器数据异常";
                                    }
                                }
                                return null;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(onResult);
            }
        });
    }

    /**
     * 验证电话号码
     */
    public static void requestCheckPhoneNumber(SimpleRxConnectManager.IConnectClient client,
                                               String serverURL
            , String organizationCode
            , String phone
            , final Action1<JsonNode> onNext
            , final Action1<Throwable> onError) {
        // Sends CheckPhoneNumber with the organization code and phone, using the request overload
        // without a DefaultParser, and casts the reply object straight to JsonNode. A transport
        // failure becomes an RxException for onError. PhoneView reads CODE and SMS from the node.
        Map<String, Object> params = new HashMap<>();
        params.put("ORGGUID", organizationCode);
        params.put("PHONENUMBER", phone);
        FacadeProtocol request = new FacadeProtocol(serverURL, "UnHandle", "CheckPhoneNumber", params);
        SimpleRxConnectManager.request(client, request, new RxAckDelegate() {
            @Override
            public void onResult(Observable<Pair<Message, Message>> observable) {
                observable.observeOn(Schedulers.io())
                        .map(new Func1<Pair<Message, Message>, JsonNode>() {

                            @Override
                            public JsonNode call(Pair<Message, Message> messageMessagePair) {
                                if (messageMessagePair.second != null) {
                                    throw new RxException(messageMessagePair.second.msg);
                                }
                                return (JsonNode) ((ResponseProtocol) messageMessagePair.first.protocol).getResponse();
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(onNext, onError);
            }
        });
    }


    public static void requestChangePassword(SimpleRxConnectManager.IConnectClient client,
                                             String serverUrl,
                                             String phone,
                                             String code,
                                             String newPwd,
                                             final Action1<String> onResult
    ) {
        // Sends ChangePwdByCode with the phone, SMS code and new password. The reply is not
        // parsed: onResult gets the transport message on failure or the raw response text
        // otherwise. The caller treats null or empty as success and any other text as the error to
        // show.
        Map<String, Object> params = new FacadeArgs.MapBuilder().build();
        params.put("PHONENUMBER", phone);
        params.put("CODE", code);
        params.put("NEWPWD", newPwd);
        FacadeProtocol request = new FacadeProtocol(serverUrl, "UnHandle", "ChangePwdByCode", params);
        SimpleRxConnectManager.request(client, request, new DefaultParser(), new RxAckDelegate() {
            @Override
            public void onResult(Observable<Pair<Message, Message>> observable) {
                observable.observeOn(Schedulers.io())
                        .map(new Func1<Pair<Message, Message>, String>() {

                            @Override
                            public String call(Pair<Message, Message> messageMessagePair) {
                                if (messageMessagePair.second != null) {
                                    return messageMessagePair.second.msg;
                                }
                                return (String) ((ResponseProtocol) messageMessagePair.first.protocol).getResponse();
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(onResult);
            }
        });
    }

    /**
     * Builds the tip line shared by the organization and phone pages. The character at index 10 of
     * the text, the "#", is replaced by the done icon through an ImageSpan over the range 10 to
     * 11, so any edit to the text must keep the marker at that index.
     */
    static void addTipView(Context context, ViewGroup viewGroup) {
        TextView tipView = new TextView(context);
        SpannableString tip = new SpannableString("小提示:点击右上角 # 进行下一步操作");
        tip.setSpan(new ImageSpan(context, R.drawable.ic_ab_done_gray), 10, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(tip);
        tipView.setTextColor(0xff757575);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tipView.setGravity(Gravity.CENTER_VERTICAL);
        viewGroup.addView(tipView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT, 0, 20, 0, 10));
    }

    @Override
    public Class<?> getClientInitiator() {
        return AuthBaseActivity.class;
    }

    @Override
    public Context getClientContext() {
        return this;
    }

    /**
     * onSuccess receives every top-level reply field as text; onFail receives the reply's ERROR
     * text, an exception message, or null.
     */
    public interface LoginCallback {
        void onSuccess(Bundle userInfo);

        void onFail(String message);
    }

    /**
     * Runs after a new code is accepted and when the user switches codes. Every session and facade
     * in both managers is cleared, not only app_server, and the auth facade is then set up again.
     */
    protected void onCompanyCodeChanged() {
        CloudFacadesManager.getInstance().clearAllSession();
        CloudFacadesManager.getInstance().clearAllFacades();
        FacadeManager.getInstance().clearAllSession();
        FacadeManager.getInstance().clearAllFacade();
        AuthFacadeConfig.initAuthFacade();
    }

    /**
     * Runs before each phone check. All CloudFacadesManager and FacadeManager sessions are
     * cleared, but in FacadeManager only the app_server facade is cleared, and its entity is reset
     * with a null phone and token.
     */
    protected void onPhoneChanged() {
        CloudFacadesManager.getInstance().clearAllSession();
        CloudFacadesManager.getInstance().clearAllFacades();
        FacadeManager.getInstance().clearAllSession();
        FacadeManager.getInstance().clearAllFacade("app_server");
        FacadeManager.getInstance().setFacadeEntityToken("app_server", null, null);
    }
}
