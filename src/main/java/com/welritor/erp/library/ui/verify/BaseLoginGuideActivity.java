/*
 * Runs a login flow on one screen. Five SlideView pages are stacked in a FrameLayout and shown one
 * at a time by index: 0 is a spinner that tries an automatic login, 1 logs in to the authorization
 * server, 2 authorizes the device, 3 chooses the application server and 4 is the ERP login. A page
 * moves the flow on by calling the outer setPage with a Bundle, which the target page reads in
 * setParams before its onShow runs. The bundles carry an "IsTestAccount" flag, and prefilled
 * credentials when the automatic login fails. Most steps call a remote service and pick the next
 * page in the callback. Subclasses supply the header icon and name and the actions that open the
 * home screen and the settings.
 */
package com.welritor.erp.library.ui.verify;

import android.accounts.Account;
import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.log.FileLog;
import com.welritor.android.network.BaseClient;
import com.welritor.android.network.FacadeClient;
import com.welritor.android.network.Message;
import com.welritor.android.network.parser.JsonParser;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.android.ui.Components.BotLinkMovementMethod;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.SlideView;
import com.welritor.android.ui.Components.URLSpanBotCommand;
import com.welritor.erp.library.R;
import com.welritor.erp.library.account.AccountController;
import com.welritor.erp.library.account.AuthAccountManager;
import com.welritor.erp.library.account.AuthHandler;
import com.welritor.erp.library.account.LoginCallback;
import com.welritor.erp.library.account.RememberMe;
import com.welritor.erp.library.account.TerminalFacade;
import com.welritor.erp.library.account.TerminalToken;
import com.welritor.erp.library.app.TestConfig;
import com.welritor.erp.library.db.entity.FacadesEntity;
import com.welritor.erp.library.http.FacadeManager;
import com.welritor.erp.library.log.PostLogForDeviceTrackHandler;
import com.welritor.erp.library.network.erpapi.CloudFacadesManager;
import com.welritor.erp.library.ui.preference.AppDataBaseListFragment;
import com.welritor.erp.library.ui.preference.AppFacadeListFragment;
import com.welritor.erp.library.ui.preference.PreferenceSingChoiceListDialogFragment;
import com.welritor.erp.library.ui.preference.ServerAuthorizeDialog;
import com.welritor.erp.library.utils.AnimationHelper;
import com.welritor.erp.library.utils.AppInfoUtils;
import com.welritor.erp.library.utils.AppPackageHelper;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.erp.library.utils.VersionUtil;
import com.welritor.material.views.ProgressBarCircularIndeterminate;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录引导界面
 */
public abstract class BaseLoginGuideActivity extends Activity {

    /**
     * Dismissed and set to null in onDestroy. The dismiss call sits in a try, so an exception from
     * it is logged and does not escape the lifecycle callback.
     */
    private ProgressDialog progressDialog;

    /**
     * Index into loginViews of the page now on screen. setPage changes it before any animation
     * starts, and saveSelfArgs stores it under "currentViewNum".
     */
    private int currentPage = 0;

    // 界面列表
    private SlideView[] loginViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any page exists, so it comes before the automatic login that page 0 starts
        // at the end of this method.
        AuthHandler.syncAuthServerConfig();
        // The root is a vertical column: a fixed header with icon, name and version, then a scroll
        // view that holds the pages.
        LinearLayout rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER_HORIZONTAL);
        header.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(48), AndroidUtilities.dp(16), AndroidUtilities.dp(32));
        rootView.addView(header, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        header.addView(imageView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
        // The icon comes from the subclass through the abstract getAppIconDrawable.
        imageView.setImageDrawable(getAppIconDrawable());

        TextView textView = new TextView(this);
        textView.setTextColor(0xff212121);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        header.addView(textView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
        textView.setText(getAppName());

        textView = new TextView(this);
        textView.setTextColor(0x8a000000);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        header.addView(textView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
        textView.setText(getAppVersion());

        // fillViewport stretches the page container to at least the height of the scroll view, so
        // pages with MATCH_PARENT height fill the area below the header.
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(0xffffffff);
        scrollView.setFillViewport(true);
        rootView.addView(scrollView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        FrameLayout pagesContainer = new FrameLayout(this);
        scrollView.addView(pagesContainer);
        // The cast holds because addView has just given the container the FrameLayout params that
        // ScrollView creates by default.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pagesContainer.getLayoutParams();
        layoutParams.width = LayoutHelper.MATCH_PARENT;
        layoutParams.height = LayoutHelper.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        pagesContainer.setLayoutParams(layoutParams);

        // The array order fixes the page indices that every setPage call uses: 0 progress, 1
        // auth-server login, 2 device authorization, 3 application-server choice, 4 ERP login.
        loginViews = new SlideView[5];
        loginViews[0] = new ProgressView(this);
        loginViews[1] = new LoginAuthServerView(this);

        loginViews[2] = new AuthDeviceView(this);
        loginViews[3] = new ChooseFacadeView(this);
        loginViews[4] = new LoginView(this);

        // add login views to Frame
        int count = loginViews.length;
        for (int a = 0; a < count; a++) {
            loginViews[a].setVisibility(a == 0 ? View.VISIBLE : View.GONE);
            pagesContainer.addView(loginViews[a]);
            layoutParams = (FrameLayout.LayoutParams) loginViews[a].getLayoutParams();
            layoutParams.width = LayoutHelper.MATCH_PARENT;
            // The progress page wraps its spinner, while every other page fills the available
            // height.
            layoutParams.height = a == 0 ? LayoutHelper.WRAP_CONTENT : LayoutHelper.MATCH_PARENT;
            // Side margins are 16 dp on tablets and 8 dp otherwise, for example 8 dp on each side
            // of a phone.
            layoutParams.leftMargin = AndroidUtilities.dp(AndroidUtilities.isTablet() ? 16 : 8);
            layoutParams.rightMargin = AndroidUtilities.dp(AndroidUtilities.isTablet() ? 16 : 8);
            layoutParams.topMargin = AndroidUtilities.dp(30);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            loginViews[a].setLayoutParams(layoutParams);
        }

        // Shows only page 0 and calls its onShow, which starts the automatic login at once. That
        // login may call setPage synchronously, for example when no account is stored. This works
        // because the first loop has already attached all five pages.
        currentPage = 0;
        for (int a = 0; a < loginViews.length; a++) {
            if (currentPage == a) {
                loginViews[a].setVisibility(View.VISIBLE);
                loginViews[a].onShow();
            } else {
                loginViews[a].setVisibility(View.GONE);
            }
        }

        // The content view is set last, after the layout is built and the first page is already
        // running.
        setContentView(rootView);
    }

    /**
     * Builds a label such as "版本号 2.3(23)" for version name 2.3 and version code 23. If the
     * package lookup throws NameNotFoundException, the empty string is returned and the header
     * line stays blank. Subclasses may override this.
     */
    protected CharSequence getAppVersion() {
        String version = "";

        try {
            version = String.format("版本号 %s(%d)", VersionUtil.getVersionName(BaseLoginGuideActivity.this), VersionUtil.getVersionCode(BaseLoginGuideActivity.this));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each non-null page gets onDestroyActivity before the progress dialog is released.
        for (SlideView v : loginViews) {
            if (v != null) {
                v.onDestroyActivity();
            }
        }
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                FileLog.e("erp_library", e);
            }
            progressDialog = null;
        }
    }

    /**
     * Back never returns to an earlier page. It notifies every page, runs the needFinishActivity
     * hook and finishes the activity, without calling the superclass.
     */
    @Override
    public void onBackPressed() {
        for (SlideView v : loginViews) {
            if (v != null) {
                v.onDestroyActivity();
            }
        }
        needFinishActivity();
        finish();
    }

    /**
     * Switches from currentPage to page and hands bundle to the new page's setParams before its
     * onShow. With animation, the new page is placed one display width off to the side, on the
     * left when isNext is true, and slides back to translation 0 over 300 ms while the old page
     * slides one width the other way. On API 13 (HONEYCOMB_MR2) and below the swap is always
     * instant. page must be a valid index into loginViews.
     */
    public void setPage(int page, boolean animated, Bundle bundle, boolean isNext) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            final SlideView outView = loginViews[currentPage];
            final SlideView newView = loginViews[page];
            // currentPage changes before the animations start, so a second setPage call during a
            // slide treats this new page as the outgoing one.
            currentPage = page;
            newView.setParams(bundle);
            if (animated) {
                // onShow runs while the page is still hidden. It becomes visible in the
                // onAnimationStart listener below.
                newView.onShow();
                // Example: on a 1080-pixel-wide display with isNext false, the new page starts at
                // x = 1080 and the old page slides to translationX -1080, so the content moves
                // from right to left.
                newView.setX(isNext ? -AndroidUtilities.displaySize.x : AndroidUtilities.displaySize.x);
                outView.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once it has slid out, the old page is hidden and put back at x 0, so it
                        // sits in place the next time it is shown without animation.
                        outView.setVisibility(View.GONE);
                        outView.setX(0);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).setDuration(300).translationX(isNext ? AndroidUtilities.displaySize.x : -AndroidUtilities.displaySize.x).start();
                newView.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The incoming page becomes visible only when its slide actually begins.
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
                // Without animation the pages just swap visibility, and onShow runs after the new
                // page is visible.
                outView.setVisibility(View.GONE);
                newView.setVisibility(View.VISIBLE);
                newView.onShow();
            }
        } else {
            // The legacy path has no property animation, so it always swaps instantly and ignores
            // animated and isNext.
            loginViews[currentPage].setVisibility(View.GONE);
            currentPage = page;
            loginViews[page].setParams(bundle);
            loginViews[page].setVisibility(View.VISIBLE);
            loginViews[page].onShow();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The superclass saves its own state first, then the page index and page state are added
        // to the same bundle.
        saveSelfArgs(outState);
    }

    /**
     * Stores currentPage under "currentViewNum" and lets each page from 0 up to and including the
     * current one write its own state. For example, with page 3 showing, pages 0 to 3 are asked
     * and page 4 is skipped. Any exception is logged, so saving never breaks the lifecycle
     * callback.
     */
    public void saveSelfArgs(Bundle args) {
        try {
            args.putInt("currentViewNum", currentPage);
            for (int a = 0; a <= currentPage; a++) {
                SlideView v = loginViews[a];
                if (v != null) {
                    v.saveStateParams(args);
                }
            }
        } catch (Exception e) {
            FileLog.e("erp_library", e);
        }
    }

    /**
     * Hook called from onBackPressed just before finish. It is empty here, so a subclass can
     * override it to add its own step.
     */
    public void needFinishActivity() {
    }

    /**
     * 登录认证服务器界面
     */
    public class LoginAuthServerView extends SlideView {
        /**
         * Both fields can be prefilled by setParams or by the demo link before submit reads them.
         */
        private EditText usernameEdit;
        private EditText passwordEdit;
        private Button submitButton;
        private View containerView;
        /**
         * Set by submit and forwarded to page 2 in the success bundle. setParams resets it to
         * false whenever it gets a non-null bundle.
         */
        private boolean isTestAccount = false;

        /**
         * Inflates the form, wires the submit button, and turns two fixed phrases in the help
         * string into clickable spans.
         */
        public LoginAuthServerView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.fragment_login_auth, this, true);

            containerView = findViewById(R.id.login_auth_container);

            usernameEdit = findViewById(R.id.server_account_username);
            passwordEdit = findViewById(R.id.server_account_password);

            submitButton = findViewById(R.id.btn_login_auth_ok);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit(false);
                }
            });
            TextView helpTextView = findViewById(R.id.server_account_login_help);
            helpTextView.setLinksClickable(true);
            helpTextView.setMovementMethod(BotLinkMovementMethod.getInstance());
            String helpText = getString(R.string.server_accoubt_login_help);
            SpannableStringBuilder spannable = new SpannableStringBuilder(helpText);
            String websiteName = "示例移动应用管理平台";
            String demo = "演示模式";
            // indexOf returns -1 when the phrase is absent, and then no span is added. Otherwise
            // the span covers exactly the phrase: a 10-character phrase found at index 4 spans 4
            // to 14.
            int startWebsiteName = helpText.indexOf(websiteName);
            if (startWebsiteName != -1) {
                try {
                    URLSpanBotCommand command = new URLSpanBotCommand(websiteName) {
                        @Override
                        public void onClick(View widget) {
                            // Opens the platform handler for ACTION_VIEW with this URI, outside
                            // the login flow.
                            Uri uri = Uri.parse("http://www.portal.example");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            BaseLoginGuideActivity.this.startActivity(intent);
                        }
                    };
                    // Exceptions while building or attaching the span are logged, so the help text
                    // is still set, without that link.
                    spannable.setSpan(command, startWebsiteName, startWebsiteName + websiteName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } catch (Exception e) {
                    FileLog.e("erp_library", e);
                }
            }
            int startDemoName = helpText.indexOf(demo);
            if (startDemoName != -1) {
                try {
                    URLSpanBotCommand command = new URLSpanBotCommand(demo) {
                        @Override
                        public void onClick(View widget) {
                            // The demo link fills in fixed demo credentials and submits with the
                            // test flag set, so the later pages run in demo mode.
                            usernameEdit.setText("test");
                            passwordEdit.setText("0000");
                            submit(true);
                        }
                    };
                    spannable.setSpan(command, startDemoName, startDemoName + demo.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } catch (Exception e) {
                    FileLog.e("erp_library", e);
                }
            }

            // The spans work only because link clicks were enabled and the movement method was set
            // on the view above.
            helpTextView.setText(spannable);
        }

        /**
         * The flag is stored before validation, so it reflects the latest click even when
         * validation fails.
         */
        private void submit(boolean isTestAccount) {
            this.isTestAccount = isTestAccount;
            String userName = usernameEdit.getText().toString();
            String password = passwordEdit.getText().toString();

            if (validateInput(userName, password)) {
                loginAuthServer(userName, password);
            }
        }

        /**
         * Checks the user name before the password and reports only the first empty field.
         * TextUtils.isEmpty treats null and "" alike.
         */
        private boolean validateInput(String userName, String password) {
            if (TextUtils.isEmpty(userName)) {
                ToastHandler.showMessage(getContext(), "授权账户不能为空");
                return false;
            }
            if (TextUtils.isEmpty(password)) {
                ToastHandler.showMessage(getContext(), "授权账户密码不能为空");
                return false;
            }
            return true;
        }

        /**
         * Disables the form while AuthHandler.login runs, and every outcome enables it again. On
         * success the flow moves to device authorization (page 2) with the flag. Error and failure
         * show the same toast and stay on this page.
         */
        private void loginAuthServer(String userName, String password) {
            setLoading(true);
            AuthHandler.login(userName, password, new LoginCallback() {
                @Override
                public void onSuccess(String message) {
                    setLoading(false);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IsTestAccount", isTestAccount);
                    // With isNext false the device page slides in from the right.
                    setPage(2, true, bundle, false);

                }

                @Override
                public void onError(String code, String message) {
                    setLoading(false);
                    Toast.makeText(getContext(), "登录验证服务器异常", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(String code, String message) {
                    setLoading(false);
                    Toast.makeText(getContext(), "登录验证服务器异常", Toast.LENGTH_SHORT).show();
                }
            }, isTestAccount);
        }

        /**
         * INVISIBLE keeps the container's space in the layout, so the page does not collapse while
         * the request runs.
         */
        private void setLoading(boolean loading) {
            containerView.setVisibility(loading ? INVISIBLE : VISIBLE);
            usernameEdit.setEnabled(!loading);
            passwordEdit.setEnabled(!loading);
            submitButton.setEnabled(!loading);

        }

        @Override
        public void onShow() {
            super.onShow();
        }

        /**
         * ProgressView passes "UserName" and "Password" after a failed automatic login, which
         * prefills the form. A null bundle, as sent by the change-account buttons, leaves the
         * fields and the flag unchanged.
         */
        @Override
        public void setParams(Bundle params) {
            if (params == null) {
                return;
            }
            String userName = params.getString("UserName");
            String password = params.getString("Password");
            isTestAccount = false;
            usernameEdit.setText(userName);
            passwordEdit.setText(password);
        }
    }

    /**
     * Shows the device ID and takes the device through authorization. authState holds -1 (not
     * applied), 0 (applied, awaiting review) or 1 (authorized). Every change goes through
     * updateAuthState, which sets the label and buttons, and reaching 1 moves the flow to page 3.
     */
    public class AuthDeviceView extends SlideView {
        /**
         * Starts at -1. The apply button acts only in state -1 and the check button only in state
         * 0, so a click in any other state does nothing.
         */
        private int authState = -1;
        /**
         * Received from page 1 through setParams. It decides how applyAuthorization applies and is
         * passed on to page 3.
         */
        private boolean isTestAccount = false;

        private TextView authCodeText;
        private TextView authStateText;

        private Button applyButton;
        private Button checkButton;

        public AuthDeviceView(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);

            LayoutInflater.from(context).inflate(R.layout.fragment_login_device_auth, this, true);

            authCodeText = findViewById(R.id.login_device_auth_code);
            authStateText = findViewById(R.id.login_device_auth_state);

            applyButton = findViewById(R.id.btn_login_device_auth_ok);
            applyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 申请授权
                    if (authState == -1) {
                        applyAuthorization();
                    }
                }
            });

            checkButton = findViewById(R.id.btn_login_device_auth_check);
            checkButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (authState == 0) {
                        checkAuthorization();
                    }
                }
            });

            View changeAccountView = findViewById(R.id.btn_login_device_change_account);
            changeAccountView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearAccountAndBack();
                }
            });
        }

        /**
         * Each time the page appears, the state resets to -1 and a fresh server check starts, so a
         * state from an earlier visit is never shown as current.
         */
        @Override
        public void onShow() {
            super.onShow();
            // 设备Id
            Context context = getContext();
            String deviceId = TerminalToken.getDeviceId(context);

            // The same device ID is sent in every authorization request below.
            authCodeText.setText(deviceId);
            // 默认为未申请授权状态
            updateAuthState(-1);

            checkAuthorization();
        }

        // 更新授权显示状态
        private void updateAuthState(int state) {
            // Stored before the label and buttons are updated, so the click guards in the
            // constructor see the new state at once.
            authState = state;
            String text = "状态：（%s）";
            switch (authState) {
                case -1:
                    text = String.format(text, "未申请授权");
                    break;
                case 0:
                    text = String.format(text, "授权已申请，未审核");
                    break;
                case 1:
                    text = String.format(text, "已授权");
                    break;
            }
            setStateText(text);

            // 设置controls
            updateButtons(authState);

            // Because navigation happens inside the state update, any path that reaches state 1
            // moves on to page 3.
            if (authState == 1) {
                // 已经正确授权，跳转到区域选择页面
                goChooseFacadePage();
            }
        }

        private void setStateText(String text) {
            authStateText.setText(text);
        }

        // 更新Buttons显示
        private void updateButtons(int state) {
            // In state -1 only apply is shown, in state 0 only check is shown, and in state 1 both
            // are hidden.
            if (state == -1) {
                applyButton.setVisibility(VISIBLE);
                checkButton.setVisibility(GONE);
            } else if (state == 0) {
                applyButton.setVisibility(GONE);
                checkButton.setVisibility(VISIBLE);
            } else {
                applyButton.setVisibility(GONE);
                checkButton.setVisibility(GONE);
            }
        }

        // 跳转到选择区域页面
        private void goChooseFacadePage() {
            Bundle params = new Bundle();
            // The flag goes on so page 3 can choose the first server automatically for demo
            // accounts.
            params.putBoolean("IsTestAccount", isTestAccount);
            setPage(3, true, params, false);
        }

        // 清除账号信息并返回到登录页面
        private void clearAccountAndBack() {
            // Unlike the change-account button on page 3, this clears the stored auth account
            // before returning to page 1 with no bundle.
            AuthHandler.clearAuthAccount();
            setPage(1, true, null, false);
        }

        /**
         * Disables both buttons but keeps them on screen, so their visibility still shows the
         * current state.
         */
        private void setLoading(boolean loading) {
            applyButton.setEnabled(!loading);
            checkButton.setEnabled(!loading);
        }

        /**
         * Sends "CheckTerminalAuth" with the device ID and package name, authenticated by the
         * token handler from AuthHandler. A response of "1" gives state 1 and "0" gives state 0.
         * Anything else, including null, gives -1 followed by an automatic apply.
         */
        private void checkAuthorization() {
            setLoading(true);

            Context context = getContext();
            String deviceId = TerminalToken.getDeviceId(context);
            String packageName = AppInfoUtils.getPackage(context);

            Map<String, String> params = new HashMap<>();
            params.put("DEVICEID", deviceId);
            params.put("PACKAGE", packageName);

            Message request = AuthHandler.buildRequestMessage("CheckTerminalAuth", params, null);
            FacadeClient.requestFacade(context, request, new BaseClient.Callback() {
                @Override
                public void onResult(Message message, Message error) {
                    setLoading(false);
                    if (error == null) {
                        ResponseProtocol responseProtocol = (ResponseProtocol) message.protocol;
                        String authCode = (String) responseProtocol.getResponse();

                        // This local shadows the field. It is computed from the response and only
                        // stored through updateAuthState.
                        int authState = -1;
                        if (TextUtils.equals(authCode, "1")) {
                            // 已经正确授权
                            authState = 1;
                        } else if (TextUtils.equals(authCode, "0")) {
                            // 已经申请授权，未审核状态
                            authState = 0;
                        }
                        updateAuthState(authState);

                        // 未授权，准备申请授权
                        if (authState == -1) {
                            // Chains straight into applying, so an unauthorized device does not
                            // wait for the apply button.
                            applyAuthorization();
                        }
                    } else {
                        // On a transport error the state drops to -1 and a dialog that cannot be
                        // cancelled asks the user to retry the check or quit the activity.
                        updateAuthState(-1);
                        // 获取设备授权状态异常
                        new AlertDialog.Builder(getContext()).setMessage("校验授权码异常:\n" + error.msg)
                                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        checkAuthorization();
                                    }
                                }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BaseLoginGuideActivity.this.finish();
                            }
                        }).setCancelable(false).create().show();
                    }
                }
            }, AuthHandler.buildRequestAuthTokenHandler(context));
        }

        // 申请授权
        private void applyAuthorization() {
            // Demo accounts apply directly with the fixed code "Test" and no dialog. An empty
            // response or "-1" counts as failure and leaves the state unchanged. Other accounts
            // get a ServerAuthorizeDialog, whose success callback hands its message to
            // handleApplyResult.
            if (isTestAccount) {
                setLoading(true);
                ServerAuthorizeDialog.applyUniqueCodeAuthorize(getContext(), "Test", new BaseClient.Callback() {

                    @Override
                    public void onResult(Message message, Message error) {
                        setLoading(false);
                        if (error == null) {
                            ResponseProtocol responseProtocol = (ResponseProtocol) message.protocol;
                            String applyCode = (String) responseProtocol.getResponse();
                            if (!TextUtils.isEmpty(applyCode) && !TextUtils.equals(applyCode, "-1")) {
                                handleApplyResult(applyCode);
                            } else {
                                ToastHandler.showError(getContext(), "申请失败请重试");
                            }
                        } else {
                            ToastHandler.showError(getContext(), error.msg);
                        }
                    }
                });
            } else {
                ServerAuthorizeDialog dialog = new ServerAuthorizeDialog(getContext());
                dialog.setApplyAuthTerminalCallback(new ServerAuthorizeDialog.ApplyAuthTerminalCallback() {
                    @Override
                    public void onSuccess(String message) {
                        handleApplyResult(message);
                    }
                });
                dialog.show();
            }
        }

        /**
         * "1" means the apply already succeeded, so the status is checked again and state 1 moves
         * the flow on. Any other code, for example "2", puts the page in state 0 and shows the
         * check button.
         */
        private void handleApplyResult(String applyCode) {
            if (TextUtils.equals(applyCode, "1")) {
                // 授权成功，重新检查授权状态
                checkAuthorization();
            } else {
                updateAuthState(0);
            }
        }

        @Override
        public void setParams(Bundle params) {
            // A null bundle, as ProgressView sends, keeps the flag from an earlier visit.
            if (params == null) {
                return;
            }

            isTestAccount = params.getBoolean("IsTestAccount");
        }

        @Override
        public void onNextPressed() {

        }

        @Override
        public void restoreStateParams(Bundle bundle) {

        }

        /**
         * Empty, so saveSelfArgs stores nothing for this page.
         */
        @Override
        public void saveStateParams(Bundle bundle) {

        }
    }

    /**
     * Lets the user pick the application server. On show it asks TerminalFacade for the server
     * already assigned to this terminal. An assignment moves straight to the ERP login. Otherwise
     * the user picks from a list, the pick is registered remotely, and the lookup is repeated.
     */
    public class ChooseFacadeView extends SlideView {
        /**
         * Set from the page 2 bundle. For demo accounts it triggers the automatic choice of the
         * first listed server.
         */
        private boolean isTestAccount;
        private TextView selectedFacadeText;
        private View toolsView;
        private Button okButton;

        public ChooseFacadeView(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);

            LayoutInflater.from(context).inflate(R.layout.fragment_login_facades, this, true);

            selectedFacadeText = findViewById(R.id.login_selected_facade);
            toolsView = findViewById(R.id.login_facades_tools);

            okButton = findViewById(R.id.btn_login_facades_ok);
            // The button opens the server list rather than confirming the current label.
            okButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFacadeList();
                }
            });

            View changeAccountView = findViewById(R.id.btn_login_device_change_account);
            changeAccountView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes back to page 1 without clearing the stored auth account, unlike the
                    // same button on page 2.
                    setPage(1, true, null, false);
                }
            });
        }

        /**
         * Shows the list dialog through the activity's fragment manager under the tag "dialog". A
         * pick reaches applyFacadeBundle.
         */
        private void showFacadeList() {
            AppFacadeListFragment listFragment = new AppFacadeListFragment();
            listFragment.setOnPreferenceItemSelectedListener(new PreferenceSingChoiceListDialogFragment.OnPreferenceItemSelectedListener() {
                @Override
                public void onPreferenceItemSelected(Bundle bundle) {
                    applyFacadeBundle(bundle);
                }
            });
            listFragment.show(getFragmentManager(), "dialog");
        }

        private void applyFacadeBundle(Bundle bundle) {
            // "MAINKEY" defaults to "", so a missing or empty key is rejected with a toast and
            // nothing is sent.
            String mainKey = bundle.getString("MAINKEY", "");
            if (TextUtils.isEmpty(mainKey)) {
                ToastHandler.showError(getContext(), "无效的应用服务器配置,请重新选择!");
            } else {
                // 设置应用服务器地址
                setFacadeConfig(mainKey);
            }
        }

        // 2. 设置终端应用服务器地址
        private void setFacadeConfig(String guid) {
            // Sends "SetTerminalAppServer" with the device ID, package and chosen key. The
            // response string is an error message: non-empty text goes to the label and a toast,
            // while an empty response means success and the terminal's server is fetched again,
            // which moves to page 4 when found. On a transport error only the label shows the
            // message.
            setLoading(true);
            Map<String, String> params = new HashMap<>();
            params.put("DEVICEID", TerminalToken.getDeviceId(getContext()));
            params.put("APPPACKAGE", AppInfoUtils.getPackage(getContext()));
            params.put("APPSERVERGUID", guid);
            Message request = AuthHandler.buildRequestMessage("SetTerminalAppServer", params, null);
            FacadeClient.requestFacade(getContext(), request, new BaseClient.Callback() {
                @Override
                public void onResult(Message message, Message error) {
                    setLoading(false);
                    if (error == null) {
                        ResponseProtocol responseProtocol = (ResponseProtocol) message.protocol;
                        String errMsg = (String) responseProtocol.getResponse();
                        // The label is set before the branch, so on success it shows the empty
                        // response until the fetch fills it in.
                        setSelectedFacade(errMsg);
                        if (!TextUtils.isEmpty(errMsg)) {
                            Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            loadFacadeConfig();
                        }
                    } else {
                        setSelectedFacade(error.msg);
                    }
                }
            }, AuthHandler.buildRequestAuthTokenHandler(getContext()));
        }

        private void loadFacadeConfig() {
            fetchTerminalFacade();
        }

        /**
         * Handler() with no Looper binds to the Looper of the thread that calls this method.
         * msg.what 0 shows msg.obj and opens the login page. 1 means no server is assigned: the
         * label is cleared, and for demo accounts the first listed server is chosen. 2 shows
         * msg.obj as an error.
         */
        private void fetchTerminalFacade() {
            setLoading(true);
            TerminalFacade.getTerminalFacadeForService(getContext(), new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    setLoading(false);
                    switch (msg.what) {
                        case 0: {
                            setSelectedFacade(msg.obj.toString());
                            goLoginPage();
                            break;
                        }
                        case 1: {
                            setSelectedFacade("");
                            if (isTestAccount) {
                                // Only demo accounts continue automatically here. Others stay on
                                // the page with an empty label until they pick a server.
                                getFacadeListTop1ForTest();
                            }
                            break;
                        }
                        case 2: {
                            setSelectedFacade(msg.obj.toString());
                            break;
                        }
                    }
                }
            });
        }

        private void goLoginPage() {
            Bundle params = new Bundle();
            params.putBoolean("IsTestAccount", isTestAccount);
            // isNext false slides the login page in from the right.
            setPage(4, true, params, false);
        }

        // 仅用于体验账号获取应用服务器地址列表的Top1
        private void getFacadeListTop1ForTest() {
            // The response is a list of maps. A null or empty list blanks the label. Otherwise the
            // first item is turned into a Bundle by createItem and applied as if the user had
            // picked it: with three servers listed, the first one is registered.
            setLoading(true);
            AppFacadeListFragment.getFacadeList(getContext(), new BaseClient.Callback() {
                @Override
                public void onResult(Message message, Message error) {
                    setLoading(false);
                    if (error == null) {
                        ResponseProtocol responseProtocol = (ResponseProtocol) message.protocol;
                        List<LinkedHashMap<String, String>> items = (List<LinkedHashMap<String, String>>) responseProtocol.getResponse();
                        if (items == null || items.size() <= 0) {
                            setSelectedFacade("");
                        } else {
                            Bundle bundle = AppFacadeListFragment.createItem(items.get(0));

                            applyFacadeBundle(bundle);
                        }
                    } else {
                        setSelectedFacade(error.msg);
                    }
                }
            });
        }

        private void setSelectedFacade(String text) {
            selectedFacadeText.setText(text);
        }

        private void setLoading(boolean loading) {
            // GONE hides the tools area entirely while a request runs, and every callback shows it
            // again.
            toolsView.setVisibility(loading ? GONE : VISIBLE);
        }

        @Override
        public void onShow() {
            // Each visit looks up the assignment again, so a server set elsewhere since the last
            // visit is picked up.
            super.onShow();
            fetchTerminalFacade();
        }

        @Override
        public void setParams(Bundle params) {
            if (params == null) {
                return;
            }

            // getBoolean returns false when the key is absent.
            isTestAccount = params.getBoolean("IsTestAccount");
        }

        @Override
        public void restoreStateParams(Bundle bundle) {

        }

        @Override
        public void saveStateParams(Bundle bundle) {

        }
    }

    /**
     * ERP应用登录界面
     */
    public class LoginView extends SlideView {
        private EditText usernameEdit;
        private EditText passwordEdit;
        private CheckBox rememberMeCheck;
        private Button loginButton;

        /**
         * This label and the setup view share one listener, and both open the account-set chooser.
         */
        private TextView databaseInfoText;
        private View serverSettingView;
        /**
         * Set from the page 3 bundle. When true, onShow fills in and submits the demo login.
         */
        private boolean isTestAccount;

        public LoginView(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);

            LayoutInflater.from(context).inflate(R.layout.fragment_login, this, true);

            usernameEdit = findViewById(R.id.lib_login_panle_username);
            passwordEdit = findViewById(R.id.lib_login_panle_password);
            rememberMeCheck = findViewById(R.id.login_rememberme);

            loginButton = findViewById(R.id.lib_login_panle_login);
            loginButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnOkClick();
                }
            });

            databaseInfoText = findViewById(R.id.app_database_info);
            OnClickListener dbListener = createDatabaseClickListener();
            databaseInfoText.setOnClickListener(dbListener);
            View databaseSetupView = findViewById(R.id.app_database_setup);
            databaseSetupView.setOnClickListener(dbListener);

            serverSettingView = findViewById(R.id.server_setting);
            serverSettingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goAppSetting();
                }
            });
        }

        /**
         * Checks the user name, then the password, then that an account set with a db number is
         * stored. The first failing check shows a toast and returns, and the two field checks also
         * shake their field. The login button and fillTestAccount both call this, so demo logins
         * pass the same checks.
         */
        public void OnOkClick() {
            String userName = usernameEdit.getText().toString();
            String password = passwordEdit.getText().toString();

            if (TextUtils.isEmpty(userName)) {
                usernameEdit.startAnimation(AnimationHelper
                        .shakeAnmiation());
                ToastHandler.showMessage(getContext(), "请输入用户名");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                passwordEdit.startAnimation(AnimationHelper
                        .shakeAnmiation());
                ToastHandler.showMessage(getContext(), "请输入密码");
                return;
            }
            if (!isDatabaseConfigured()) {
                ToastHandler.showMessage(getContext(), "请选择帐套");
                return;
            }
            login(userName, password);
        }

        /**
         * One listener instance serves both views that open the chooser.
         */
        private OnClickListener createDatabaseClickListener() {
            return new OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseDatabase();
                }
            };
        }

        /**
         * Refuses to open the list until the "facade_app" entry has a URL. A picked item must have
         * a non-empty "SUBTITLE". SUBTITLE and TITLE are then stored in that order through
         * putFacadeDB, and the label is read back from the stored entity.
         */
        private void chooseDatabase() {
            FacadesEntity facadesEntity = FacadeManager
                    .getInstance()
                    .getFacadesEntity("facade_app");
            if (facadesEntity == null || TextUtils.isEmpty(facadesEntity.getUrl())) {
                ToastHandler.showError(getContext(), "未配置应用服务器地址,请配置后重试");
                return;
            }
            final AppDataBaseListFragment listFragment = new AppDataBaseListFragment();
            listFragment
                    .setOnPreferenceItemSelectedListener(new PreferenceSingChoiceListDialogFragment.OnPreferenceItemSelectedListener() {
                        @Override
                        public void onPreferenceItemSelected(Bundle bundle) {
                            String TITLE = bundle.getString("TITLE", "");
                            String SUBTITLE = bundle.getString("SUBTITLE", "");

                            if (TextUtils.isEmpty(SUBTITLE)) {
                                ToastHandler.showError(getContext(), "无效的应用帐套配置,请重新选择!");
                            } else {
                                FacadeManager
                                        .getInstance()
                                        .putFacadeDB("facade_app", SUBTITLE, TITLE);
                                refreshDatabaseLabel();
                            }
                        }
                    });

            listFragment.show(getFragmentManager(), "dialog");
        }

        /**
         * null or empty shows the placeholder string resource. A value such as "Main" shows
         * "ERP帐套(Main)". refreshDatabaseLabel passes the stored database name here.
         */
        private void showDatabaseLabel(String dbNumber) {
            if (TextUtils.isEmpty(dbNumber)) {
                databaseInfoText.setText(getString(R.string.login_erp_database_empty));
            } else {
                String text = String.format("ERP帐套(%s)", dbNumber);
                databaseInfoText.setText(text);
            }
        }

        /**
         * Runs only after a successful login. With the box checked, the login is remembered only
         * if a session token exists for "facade_app". With the box unchecked, any stored entry is
         * removed.
         */
        private void saveRememberMe() {
            if (rememberMeCheck.isChecked()) {
                String sessionToken = FacadeManager
                        .getInstance()
                        .getSessionToken("facade_app");
                if (!TextUtils.isEmpty(sessionToken)) {
                    RememberMe.rememberMe(getContext(), "facade_app");
                }
            } else {
                RememberMe.removeRememberMe();
            }
        }

        private void setLoginBusy(boolean busy) {
            // Changes the button text as well as its enabled state, so the busy state shows on the
            // button.
            loginButton.setText(busy ? getString(R.string.login_in_ing) : getString(R.string.login_in));
            loginButton.setEnabled(!busy);
        }

        /**
         * True only when the entity exists and its db number is non-empty. The URL is not checked
         * here.
         */
        private boolean isDatabaseConfigured() {
            FacadesEntity facadesEntity = FacadeManager
                    .getInstance()
                    .getFacadesEntity("facade_app");
            return facadesEntity != null && !TextUtils.isEmpty(facadesEntity.getDbNumber());
        }

        /**
         * Logs in through AccountController against "facade_app". Success writes the device-track
         * log, saves the remember-me choice and opens the home screen. Error and failure both
         * shake the fields and show the message from the callback.
         */
        private void login(String username, String password) {
            setLoginBusy(true);
            AccountController
                    .login(getContext(), "facade_app", username, password, new LoginCallback() {
                        @Override
                        public void onSuccess(String message) {
                            setLoginBusy(false);
                            PostLogForDeviceTrackHandler.writeLog(LoginView.this.getContext());
                            saveRememberMe();
                            enterAppHome();
                        }

                        @Override
                        public void onError(String code, String message) {
                            setLoginBusy(false);
                            usernameEdit
                                    .startAnimation(AnimationHelper
                                            .shakeAnmiation());
                            passwordEdit
                                    .startAnimation(AnimationHelper
                                            .shakeAnmiation());
                            ToastHandler.showMessage(getContext(), message);
                        }

                        @Override
                        public void onFailure(String code, String message) {
                            setLoginBusy(false);
                            usernameEdit
                                    .startAnimation(AnimationHelper
                                            .shakeAnmiation());
                            passwordEdit
                                    .startAnimation(AnimationHelper
                                            .shakeAnmiation());
                            ToastHandler.showMessage(getContext(), message);
                        }
                    });
        }

        /**
         * The subclass opens the home screen first, then the login activity finishes, so back does
         * not return to it.
         */
        private void enterAppHome() {
            goAppHome();
            finish();
        }

        @Override
        public void onDestroyActivity() {
            super.onDestroyActivity();
        }

        @Override
        public void onShow() {
            super.onShow();

            // The label refresh and the remember-me restore run on every visit, so fields and
            // label reflect stored data before any demo handling overwrites the fields.
            refreshDatabaseLabel();
            restoreRememberMe();
            // Demo accounts log in automatically. With a db number stored, the test credentials
            // are filled and submitted at once. Otherwise the account-set list is fetched first
            // with the form disabled; the callback stores the pick, then fills and submits.
            if (isTestAccount) {
                FacadesEntity facadesEntity = FacadeManager
                        .getInstance()
                        .getFacadesEntity("facade_app");
                if (facadesEntity != null && !TextUtils.isEmpty(facadesEntity.getDbNumber())) {
                    fillTestAccount();
                } else {
                    // Passing true disables the form while the list loads. The callback passes
                    // false to enable it again before checking the pick.
                    setFieldsEnabled(true);
                    AppDataBaseListFragment.getDataBaseList(getContext(), new PreferenceSingChoiceListDialogFragment.OnPreferenceItemSelectedListener() {
                        @Override
                        public void onPreferenceItemSelected(Bundle bundle) {
                            setFieldsEnabled(false);

                            // A null bundle means no usable account set came back. The form stays
                            // enabled for manual use.
                            if (bundle == null) {
                                ToastHandler.showError(getContext(), "无效的应用帐套配置,请重新选择!");
                                return;
                            }
                            String TITLE = bundle.getString("TITLE", "");
                            String SUBTITLE = bundle.getString("SUBTITLE", "");

                            if (TextUtils.isEmpty(SUBTITLE)) {
                                ToastHandler.showError(getContext(), "无效的应用帐套配置,请重新选择!");
                            } else {
                                FacadeManager
                                        .getInstance()
                                        .putFacadeDB("facade_app", SUBTITLE, TITLE);
                                refreshDatabaseLabel();
                                fillTestAccount();
                            }
                        }
                    });
                }
            }
        }

        /**
         * The argument is inverted: true disables the user name, password, login button and server
         * setting, and false enables them.
         */
        private void setFieldsEnabled(boolean busy) {
            usernameEdit.setEnabled(!busy);
            passwordEdit.setEnabled(!busy);
            loginButton.setEnabled(!busy);
            serverSettingView.setEnabled(!busy);
        }

        // 查询体验账号填充用户名和密码
        private void fillTestAccount() {
            // 自动设置为记住我
            if (!rememberMeCheck.isChecked()) {
                // Demo logins are always remembered, so the box is forced on before the
                // credentials are filled.
                rememberMeCheck.setChecked(true);
            }
            // When TestConfig.getAccount returns null, nothing is filled and no login is
            // attempted. Otherwise OnOkClick validates and logs in, which still requires a stored
            // account set.
            TestConfig.TestAccount testAccount = TestConfig.getAccount(getContext());
            if (testAccount != null) {
                usernameEdit.setText(testAccount.name);
                passwordEdit.setText(testAccount.password);
                OnOkClick();
            }
        }

        /**
         * Shows the database name only when the server URL is set and the db number is non-empty.
         * Example: URL set, number "" and name "Main" shows the placeholder.
         */
        private void refreshDatabaseLabel() {
            String databaseName = null;
            if (!isServerConfigured()) {
                showDatabaseLabel(databaseName);
            } else {
                String dbNumber = null;
                FacadesEntity facadesEntity = FacadeManager
                        .getInstance()
                        .getFacadesEntity("facade_app");
                if (facadesEntity != null) {
                    dbNumber = facadesEntity.getDbNumber();
                    databaseName = facadesEntity.getDbName();
                }

                databaseName = TextUtils.isEmpty(dbNumber) ? null : databaseName;
                showDatabaseLabel(databaseName);
            }
        }

        /**
         * When the flag is set but the stored pair is null, the checkbox ends up unchecked and the
         * fields are left as they were. When the flag is not set, both fields are cleared and the
         * box is unchecked.
         */
        private void restoreRememberMe() {
            boolean rememberMe = RememberMe.isRememberMe(getContext());
            if (rememberMe) {
                Pair<String, String> data = RememberMe.getRmemberMe(getContext());
                if (data == null) {
                    rememberMe = false;
                } else {
                    usernameEdit.setText(data.first);
                    passwordEdit.setText(data.second);
                }
            } else {
                usernameEdit.setText("");
                passwordEdit.setText("");
            }
            rememberMeCheck.setChecked(rememberMe);
        }

        /**
         * True only when a "facade_app" entity exists with a non-empty URL.
         */
        private boolean isServerConfigured() {
            FacadesEntity facadesEntity = FacadeManager
                    .getInstance()
                    .getFacadesEntity("facade_app");
            return facadesEntity != null && !TextUtils.isEmpty(facadesEntity.getUrl());
        }

        @Override
        public void onNextPressed() {

        }

        @Override
        public void setParams(Bundle params) {
            if (params == null) {
                return;
            }
            // Without a bundle the flag keeps its earlier value, for example false when
            // ProgressView navigates here directly.
            isTestAccount = params.getBoolean("IsTestAccount");
        }

        @Override
        public void saveStateParams(Bundle bundle) {

        }

        @Override
        public void restoreStateParams(Bundle bundle) {

        }
    }

    /**
     * Shows an available update described by the "UpdateInfo" JSON passed in setParams. It calls
     * goNextPage whenever there is nothing to show.
     */
    public class CheckAppVersionView extends SlideView {
        private boolean isTestAccount;
        private View container;
        private TextView versionText;
        private TextView releaseNoteText;

        /**
         * The raw JSON from the "UpdateInfo" key. null or empty means the update check is skipped.
         */
        private String updateInfo;

        private View downloadView;
        private View cancelView;

        public CheckAppVersionView(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);

            LayoutInflater.from(context).inflate(R.layout.lib_fragment_app_update, this, true);

            container = findViewById(R.id.container);
            // Kept INVISIBLE until showUpdateInfo confirms a newer version, so a skipped check
            // never shows the panel.
            container.setVisibility(INVISIBLE);
            versionText = findViewById(R.id.version);
            releaseNoteText = findViewById(R.id.versionNote);

            downloadView = findViewById(R.id.download_update);
            cancelView = findViewById(R.id.cancel);
        }

        @Override
        public void onShow() {
            super.onShow();

            // The info is checked on each show, since setParams may have replaced it.
            if (TextUtils.isEmpty(updateInfo)) {
                // 没有获取得到版本信息，直接跳过更新检查
                skipUpdateIfNoInfo();
            } else {
                showUpdateInfo(updateInfo);
            }
        }

        private void skipUpdateIfNoInfo() {
            goNextPage();
        }

        /**
         * Expects a "data" object holding versionCode, versionName, appUrl and releaseNote.
         * getString throws JSONException for any missing key, and that skips the page just like a
         * missing "data". The page also skips when appUrl is empty or versionCode is no higher
         * than the installed code: installed 12 with "12" skips, while "13" shows. An empty
         * versionCode counts as newer.
         */
        private void showUpdateInfo(String updateInfo) {
            try {
                int versionCode = AppPackageHelper.getAppVersion(getContext());
                JSONObject jsonObject = new JSONObject(updateInfo);
                if (jsonObject.has("data")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    final String newVerCode = data.getString("versionCode");
                    final String newVerName = data.getString("versionName");
                    String appUrl = data.getString("appUrl");
                    if (TextUtils.isEmpty(appUrl)) {
                        skipUpdateIfNoInfo();
                    } else {
                        if (!TextUtils.isEmpty(newVerCode) && Integer.parseInt(newVerCode) <= versionCode) {
                            skipUpdateIfNoInfo();
                        } else {
                            container.setVisibility(VISIBLE);
                            String note = data.getString("releaseNote");

                            versionText.setText(String.format("新版本 v%s(%s)", newVerName, newVerCode));
                            releaseNoteText.setText(note);

                            downloadView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });

                            cancelView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // "更新" only closes the dialog and leaves the user on this
                                    // page. "忽略更新" closes it and continues the flow.
                                    new AlertDialog.Builder(getContext()).setMessage("忽略更新,可能无法使用新增功能.").setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("忽略更新", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            goNextPage();
                                        }
                                    }).create().show();
                                }
                            });
                        }
                    }
                } else {
                    skipUpdateIfNoInfo();
                }
            } catch (JSONException e) {
                skipUpdateIfNoInfo();
            }
        }

        private void goNextPage() {
            // Only the flag is forwarded. The update info stays with this page.
            Bundle params = new Bundle();
            params.putBoolean("IsTestAccount", isTestAccount);
            setPage(5, true, params, false);
        }

        @Override
        public void setParams(Bundle params) {
            if (params == null) {
                return;
            }

            // Both keys fall back to their defaults when absent, so a bundle without "UpdateInfo"
            // clears any earlier info.
            isTestAccount = params.getBoolean("IsTestAccount", false);
            updateInfo = params.getString("UpdateInfo", null);
        }

        @Override
        public void onNextPressed() {
        }

        @Override
        public void restoreStateParams(Bundle bundle) {

        }

        @Override
        public void saveStateParams(Bundle bundle) {

        }
    }

    /**
     * The spinner page shown first. Its onShow decides where the flow starts, and it always moves
     * on without animation.
     */
    public class ProgressView extends SlideView {
        public ProgressView(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            FrameLayout progressBarLayout = new FrameLayout(context);
            addView(progressBarLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
            ProgressBarCircularIndeterminate progressBarCircularIndeterminate = new ProgressBarCircularIndeterminate(
                    context,
                    null);
            progressBarLayout.addView(progressBarCircularIndeterminate, LayoutHelper.createFrame(48, 48, Gravity.CENTER));
        }

        @Override
        public void onShow() {
            super.onShow();

            autoLogin();
        }

        /**
         * Clears all facade sessions and cloud facades first, so each run starts without stale
         * server state. With no stored account, or a guest account, the flow goes to page 1.
         * Otherwise the stored credentials are sent to the auth server with the test flag off.
         * Success goes on to the device check, while error and failure show different toasts and
         * open page 1 with the credentials prefilled.
         */
        private void autoLogin() {
            Context context = getContext();
            final Account authAccount = AuthAccountManager.findAuthAccount(context);
            FacadeManager.getInstance().clearAllSession();
            CloudFacadesManager.getInstance().clearAllFacades();
            // The check short-circuits, so isGuest is only asked about a non-null account.
            if (authAccount == null || AuthAccountManager.isGuest(context, authAccount)) {
                // 不需要自动登录
                setPage(1, false, null, false);
            } else {
                final String userName = AuthAccountManager.getUserName(context, authAccount);
                final String password = AuthAccountManager.getPassword(context, authAccount);
                AuthHandler.login(userName, password, new LoginCallback() {
                    @Override
                    public void onSuccess(String message) {
                        checkTerminalAuth();
                    }

                    @Override
                    public void onError(String code, String message) {
                        Toast.makeText(getContext(), "登录验证服务器异常", Toast.LENGTH_SHORT).show();

                        Bundle params = new Bundle();
                        params.putString("UserName", userName);
                        params.putString("Password", password);

                        setPage(1, false, params, false);
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        Toast.makeText(getContext(), "用户名或者密码错误", Toast.LENGTH_SHORT).show();

                        Bundle params = new Bundle();
                        params.putString("UserName", userName);
                        params.putString("Password", password);

                        setPage(1, false, params, false);
                    }
                }, false);
            }
        }

        // 1. 校验终端设备授权
        private void checkTerminalAuth() {
            // Sends the same "CheckTerminalAuth" request as page 2, but with a JsonParser that
            // reads a String. Only "1" goes on to fetchFacadeConfig. "0", any other value, or a
            // transport error (shown as a toast) opens page 2, which checks again when shown.
            Context context = getContext();
            String deviceId = TerminalToken.getDeviceId(context);

            Map<String, String> params = new HashMap<>();
            params.put("DEVICEID", deviceId);
            params.put("PACKAGE", AppInfoUtils.getPackage(context));
            Message request = AuthHandler.buildRequestMessage("CheckTerminalAuth", params, new JsonParser<>(new TypeToken<String>() {
            }));

            FacadeClient.requestFacade(context, request, new BaseClient.Callback() {
                @Override
                public void onResult(Message message, Message error) {
                    if (error == null) {
                        ResponseProtocol responseProtocol = (ResponseProtocol) message.protocol;
                        CharSequence responseText = (CharSequence) responseProtocol.getResponse();
                        if (TextUtils.equals(responseText, "1")) {
                            fetchFacadeConfig();
                            return;
                        }
                    } else {
                        Toast.makeText(getContext(), error.msg, Toast.LENGTH_SHORT).show();
                    }

                    // Reached by every outcome except "1", with isNext true so page 2 comes in
                    // from the left.
                    setPage(2, false, null, true);
                }
            }, AuthHandler.buildRequestAuthTokenHandler(context));
        }

        // 获取终端应用服务器配置，成功则进入登录界面，否则进入选择区域界面
        private void fetchFacadeConfig() {
            // msg.what 0 means a server is assigned, so the ERP login (page 4) opens directly.
            // Case 1 has no break and falls into case 2, so both show the toast and open the
            // server choice (page 3).
            TerminalFacade.getTerminalFacadeForService(getContext(), new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    switch (msg.what) {
                        case 0: {
                            setPage(4, false, null, true);
                            break;
                        }
                        case 1: {
                            // 认证服务端索引的地址异常，转到选择区域界面
                        }
                        case 2: {
                            Toast.makeText(getContext(), "加载应用服务地址配置异常", Toast.LENGTH_SHORT).show();
                            setPage(3, false, null, true);
                            break;
                        }
                    }
                }
            });
        }

        @Override
        public String getHeaderName() {
            // An empty header name for the spinner page.
            return "";
        }

        @Override
        public void onNextPressed() {

        }

        @Override
        public void saveStateParams(Bundle bundle) {

        }

        @Override
        public void restoreStateParams(Bundle bundle) {

        }
    }

    /**
     * Supplies the header icon. onCreate sets it once on an ImageView centred without scaling.
     */
    protected abstract Drawable getAppIconDrawable();

    /**
     * Shown in the header on a single line at 20 dp.
     */
    protected abstract CharSequence getAppName();

    /**
     * Called after a successful ERP login, immediately followed by finish() on this activity.
     */
    protected abstract void goAppHome();

    /**
     * Called when the server-setting view on the ERP login page is clicked.
     */
    protected abstract void goAppSetting();
}
