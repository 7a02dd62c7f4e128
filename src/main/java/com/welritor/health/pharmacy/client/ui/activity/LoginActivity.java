/*
 * Runs a multi-step login flow made of five slide views stacked in one frame: an organization code
 * step, a phone step, a password step, an SMS code step and a password reset step. Only one slide
 * shows at a time, and switchView moves between them while handing the next slide a Bundle that
 * carries the organization code, the phone number and flags from step to step. Each network step
 * sends its request through RequestSender with an XDelegate callback. The callback clears the
 * slide's busy flag and then either advances to another slide or shows a message and reports the
 * error. Both login paths end in performLogin, which records the auth session, loads system
 * config, opens HomeActivity and finishes. When the activity saves state, saveLoginState flattens
 * the visited slides' fields into the "logininfo" preferences.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.pgyersdk.crash.PgyCrashManager;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.ApplicationLoader;
import com.welritor.android.PhoneFormat.PhoneFormat;
import com.welritor.android.common.UniqueCode;
import com.welritor.android.log.FileLog;
import com.welritor.android.network.FacadeArgs;
import com.welritor.android.rx.permissions.RxPermissions;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.SlideView;
import com.welritor.android.ui.Components.TypefaceSpan;
import com.welritor.android.www.x.XDelegate;
import com.welritor.bugly.BuglyHelper;
import com.welritor.health.application.auth.AuthSessionManager;
import com.welritor.health.application.auth.DoctorServerConfig;
import com.welritor.health.application.db.entity.AuthSessionEntity;
import com.welritor.health.application.db.entity.CompanyEntity;
import com.welritor.health.application.ui.component.TextButton;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.constant.BugTagConstant;
import com.welritor.health.pharmacy.client.session.SessionManager;
import com.welritor.health.pharmacy.client.app.ClientApplication;
import com.welritor.health.pharmacy.client.config.ApiConfig;
import com.welritor.health.pharmacy.client.im.AudioSession;
import com.welritor.health.pharmacy.client.network.RequestSender;
import com.welritor.health.pharmacy.client.util.UserSession2;
import com.welritor.health.pharmacy.client.ui.activity.base.BaseActivity;
import com.welritor.health.pharmacy.client.ui.test.TestActivity;
import com.welritor.health.pharmacy.client.util.SysConfigHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The slides are inner classes so they can call the activity's switchView, showMessage, showDialog
 * and performLogin directly, and read currentViewIndex through the activity instance.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Passed as the first argument to every RequestSender send call in this activity, so all four
     * requests share this one value.
     */
    private final static int requestCode = 200;
    /**
     * Index into slideViews of the slide on screen. Only onCreate and switchView change it, and
     * onBackPressed and saveLoginState read it to decide what to do.
     */
    private int currentViewIndex = 0;
    /**
     * The positions are fixed: 0 organization code, 1 phone, 2 password, 3 SMS, 4 reset. The
     * numeric switchView calls and the index checks in onBackPressed depend on this order.
     */
    private SlideView[] slideViews = new SlideView[5];
    /**
     * Released in onDestroy when set; a failed dismiss is logged and the field is still nulled.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tablet held in portrait is forced into landscape. The platform may recreate the
        // activity after this request, so the rest of onCreate can run again.
        if (AndroidUtilities.isTablet() && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Before KitKat, a launcher MAIN intent reaching an instance that is not the task root
        // means a task already exists below it. This copy finishes and returns before any slide is
        // built, which is why the slideViews entries can still be null later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (!isTaskRoot()) {
                final Intent intent = getIntent();
                final String intentAction = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }
        }

        setContentView(R.layout.activity_layout_login, R.id.action_bar);

        ActionBar actionBar = getMyActionBar();
        this.setActionBarColor(actionBar, ClientApplication.actionBarColor);
        this.setActionBarTitle(actionBar, this.getString(R.string.app_name));

        // All five slides go into the same FrameLayout and overlap. Only their visibility and X
        // translation decide which one the user sees.
        FrameLayout loginPageLayout = this.findViewById(R.id.page_content);
        slideViews[0] = new OrganizationCodeSlideView(this);
        slideViews[1] = new PhoneLoginSlideView(this);
        slideViews[2] = new PasswordLoginSlideView(this);
        slideViews[3] = new SmsLoginSlideView(this);
        slideViews[4] = new ResetPasswordSlideView(this);
        int visibleIndex = 0;
        // Each slide gets 18dp side margins on phones and 26dp on tablets, plus 30dp at top and
        // bottom, and fills the frame. Only index 0 starts visible.
        for (int i = 0; i < slideViews.length; i++) {
            slideViews[i].setVisibility(i == visibleIndex ? View.VISIBLE : View.GONE);
            loginPageLayout.addView(slideViews[i]);
            // The cast works only after addView, because the FrameLayout parent supplies
            // FrameLayout.LayoutParams at that point.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) slideViews[i].getLayoutParams();
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.leftMargin = AndroidUtilities.dp(AndroidUtilities.isTablet() ? 26 : 18);
            layoutParams.rightMargin = AndroidUtilities.dp(AndroidUtilities.isTablet() ? 26 : 18);
            layoutParams.topMargin = AndroidUtilities.dp(30);
            layoutParams.bottomMargin = AndroidUtilities.dp(30);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            slideViews[i].setLayoutParams(layoutParams);
        }

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {

            @Override
            public void onItemClick(int id) {
                // Id -1 is the action bar's back arrow and is routed through onBackPressed, so the
                // per-slide back rules below apply to it as well.
                if (id == -1) {
                    onBackPressed();
                } else if (id == 100) {
                    startActivity(new Intent(LoginActivity.this, TestActivity.class));
                }
            }
        });

        actionBar.createMenu();

        // Shows slide 0 and runs its onShow right away, so the title and focus are set before the
        // permission result decides which slide comes next. This path uses the ic_ab_back
        // drawable, while switchView uses ic_arrow_back_black_24dp.
        currentViewIndex = 0;
        for (int i = 0; i < slideViews.length; i++) {
            if (currentViewIndex == i) {
                actionBar.setBackButtonImage(slideViews[i].needBackButton() ? R.drawable.ic_ab_back : 0);
                slideViews[i].setVisibility(View.VISIBLE);
                slideViews[i].onShow();
            } else {
                slideViews[i].setVisibility(View.GONE);
            }
        }

        // Asks for storage, phone state and SMS permissions together, and the subscriber gets a
        // Boolean on the main thread. A false result closes the login screen. A true result picks
        // the first real step.
        RxPermissions.getInstance(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.SEND_SMS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        onPermissionResult(granted);
                    }

                    public void onPermissionResult(Boolean aBoolean) {
                        if (aBoolean) {
                            // When a company is already stored, the organization step is skipped.
                            // The phone slide gets the stored code plus the stored session's
                            // device code as a prefilled phone number; that value is null when
                            // there is no session.
                            CompanyEntity company = DoctorServerConfig.getServerConfig();
                            if (company != null) {
                                Bundle params = new Bundle();
                                params.putString("OrganizationCode", company.getCompanyCode());
                                AuthSessionEntity session = DoctorServerConfig.getServerSession();
                                params.putString("PhoneNumber", session != null ? session.getDeviceCode() : null);
                                // Neither call animates from the left: with animated false, the
                                // next slide enters from the right edge.
                                switchView(1, true, params, false);
                            } else {
                                switchView(0, true, null, false);
                            }
                        } else {
                            finish();
                        }
                    }
                });
    }

    /**
     * Each slide releases its own resources (the SMS and reset slides cancel their timers). The
     * null check covers an early return in onCreate, which leaves the array unfilled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        for (SlideView slideView : slideViews) {
            if (slideView != null) {
                slideView.onDestroyActivity();
            }
        }
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                FileLog.e("pharmacy", e);
            }
            progressDialog = null;
        }
    }

    /**
     * Flattens a Bundle into preference entries. Strings and Integers are written as they are,
     * nested Bundles recurse, and values of any other type are dropped. A nested entry's key is
     * its parent bundle's key, then "_|_", then its own key. For example, PhoneNumber inside
     * phoneview_params is stored as "phoneview_params_|_PhoneNumber". The recursion passes only
     * the immediate bundle key, so a bundle nested two levels deep loses the outer prefix.
     */
    private void putBundleToEditor(Bundle bundle, SharedPreferences.Editor editor, String key) {
        for (String bundleKey : bundle.keySet()) {
            Object obj = bundle.get(bundleKey);
            if (obj instanceof String) {
                if (key != null) {
                    editor.putString(key + "_|_" + bundleKey, (String) obj);
                } else {
                    editor.putString(bundleKey, (String) obj);
                }
            } else if (obj instanceof Integer) {
                if (key != null) {
                    editor.putInt(key + "_|_" + bundleKey, (Integer) obj);
                } else {
                    editor.putInt(bundleKey, (Integer) obj);
                }
            } else if (obj instanceof Bundle) {
                putBundleToEditor((Bundle) obj, editor, bundleKey);
            }
        }
    }

    /**
     * The organization, phone and SMS slides (0, 1, 3) end the login flow: every slide is told the
     * activity is going away, then the activity finishes. The password and reset slides (2, 4)
     * handle back themselves, and both switch to the phone slide instead.
     */
    @Override
    public void onBackPressed() {
        if (currentViewIndex == 0 || currentViewIndex == 1 || currentViewIndex == 3) {
            for (SlideView slideView : slideViews) {
                if (slideView != null) {
                    slideView.onDestroyActivity();
                }
            }
        } else {
            // Returns early, so the activity stays open and only the slide's own back logic runs.
            slideViews[currentViewIndex].onBackPressed();
            return;
        }
        finishLogin();
        finish();
    }

    /**
     * A null message shows nothing. The password login callback relies on this: it passes null on
     * success so no dialog appears. The dialog has a single positive button with no listener, so
     * tapping it only dismisses the dialog.
     */
    public void showMessage(String title, String message) {
        if (message == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", null);
        showDialog(builder.create());
    }

    /**
     * Makes nextViewIndex the visible slide and hands it params through setParams before calling
     * its onShow. The boolean named animated only picks the slide direction, because both values
     * animate on API levels above HONEYCOMB_MR2. nextForward is not read here. Below that API
     * level the swap is immediate.
     */
    public void switchView(int nextViewIndex, boolean nextForward, Bundle params, boolean animated) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            final SlideView current = slideViews[currentViewIndex];
            SlideView next = slideViews[nextViewIndex];
            // The index moves before the 300ms animation starts, so a back press during the slide
            // already targets the new slide.
            currentViewIndex = nextViewIndex;
            this.getMyActionBar().setBackButtonImage(next.needBackButton() ? R.drawable.ic_arrow_back_black_24dp : 0);
            // setParams has to come before onShow. For example, PhoneLoginSlideView.onShow builds
            // its title from the organization code that setParams stores.
            next.setParams(params);
            next.onShow();
            // With animated true, the next slide starts one screen width to the left and the
            // current slide leaves to the right. With false it is the other way round. On a
            // display 1080px wide, false puts the next slide at x=1080 and moves the current
            // slide's translation to -1080. The next slide then slides in to translation 0.
            next.setX(animated ? -AndroidUtilities.displaySize.x : AndroidUtilities.displaySize.x);
            current.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once it is off screen, the old slide is hidden and its X reset, so it holds
                    // no leftover offset. switchView sets X again whenever the slide is shown
                    // later.
                    current.setVisibility(View.GONE);
                    current.setX(0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).setDuration(300).translationX(animated ? AndroidUtilities.displaySize.x : -AndroidUtilities.displaySize.x).start();
            next.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The incoming slide is made visible only when its own animation starts, so it
                    // appears already off screen rather than flashing in place.
                    next.setVisibility(View.VISIBLE);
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
            // Without property animation, the swap is immediate: the back button, visibility,
            // params and onShow are applied in the same order as the animated path.
            this.getMyActionBar().setBackButtonImage(slideViews[nextViewIndex].needBackButton() ? R.drawable.ic_arrow_back_black_24dp : 0);
            slideViews[currentViewIndex].setVisibility(View.GONE);
            currentViewIndex = nextViewIndex;
            slideViews[nextViewIndex].setParams(params);
            slideViews[nextViewIndex].setVisibility(View.VISIBLE);
            slideViews[nextViewIndex].onShow();
        }

    }

    /**
     * The login state goes to the "logininfo" shared preferences through saveLoginState, not into
     * outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveLoginState(outState);
    }

    /**
     * Stores the current index plus the state of every slide from 0 up to and including the
     * current one. For example, with the password slide open (index 2), the organization, phone
     * and password slides contribute, and the SMS and reset slides do not. Exceptions are logged
     * and swallowed, so saving state never breaks the lifecycle call.
     */
    public void saveLoginState(Bundle outState) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("currentViewNum", currentViewIndex);
            for (int a = 0; a <= currentViewIndex; a++) {
                SlideView slideView = slideViews[a];
                if (slideView != null) {
                    slideView.saveStateParams(bundle);
                }
            }
            SharedPreferences sharedPreferences = ApplicationLoader.applicationContext.getSharedPreferences("logininfo", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Clearing first removes keys left by an earlier save from a deeper slide, so only the
            // slides saved now remain.
            editor.clear();
            putBundleToEditor(bundle, editor, null);
            // commit writes synchronously, so the preferences are on disk before
            // onSaveInstanceState returns.
            editor.commit();
        } catch (Exception e) {
            FileLog.e("pharmacy", e);
        }
    }

    /**
     * The single exit point used after a successful login and by onBackPressed.
     */
    public void finishLogin() {
        finish();
    }

    public abstract class AbstractSlideView extends SlideView {
        protected TextView titleView;
        protected TextButton firstButton;
        protected TextButton secondButton;
        /**
         * Set just before a request is sent and cleared at the start of its callback.
         * onNextPressed returns early while it is true, so a second tap or IME action cannot send
         * a duplicate request.
         */
        protected boolean requesting = false;
        protected LinearLayout contentLayout;

        public AbstractSlideView(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);

            titleView = new TextView(context);
            titleView.setTextColor(ClientApplication.textColor);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            AndroidUtilities.setTextSize(titleView, 20);
            addView(titleView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 8, 0, 8));

            contentLayout = new LinearLayout(context);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            // Height 0 with weight 1 makes the content area take all the space between the title
            // and the button row.
            addView(contentLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 0, 1.0f));

            // Called last so the button row is added below contentLayout.
            initButtons(context, this);
        }

        /**
         * The Pair's first value says whether to create the button, and its second is the label.
         * The default is no button.
         */
        protected Pair<Boolean, String> getFirstButtonInfo() {
            return new Pair<>(false, null);
        }

        protected Pair<Boolean, String> getSecondButtonInfo() {
            return new Pair<>(false, null);
        }

        /**
         * The first button uses the default style on the left and the second uses the primary
         * style on the right, each with weight 1. When both exist, the first gets a 4dp right
         * margin and the second a 4dp left margin, leaving an 8dp gap. A lone first button keeps
         * an 8dp right margin, and a lone second button has no left margin.
         */
        protected final void initButtons(Context context, LinearLayout contentView) {
            Pair<Boolean, String> firstButtonInfo = getFirstButtonInfo();
            Pair<Boolean, String> secondButtonInfo = getSecondButtonInfo();
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            contentView.addView(layout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (firstButtonInfo.first) {
                firstButton = new TextButton(context);
                firstButton.setDefaultAction();
                firstButton.setText(firstButtonInfo.second);

                // Clicks go through RxViewAction.clickNoDouble before reaching onFirstButtonClick,
                // which subclasses override.
                RxViewAction.clickNoDouble(firstButton)
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                onFirstButtonClick();
                            }
                        });

                layout.addView(firstButton, LayoutHelper.createLinear(0, LayoutParams.WRAP_CONTENT, 1f, 0, 8, secondButtonInfo.first ? 4 : 8, 0));
            }

            if (secondButtonInfo.first) {
                secondButton = new TextButton(context);
                secondButton.setPrimaryAction();
                secondButton.setText(secondButtonInfo.second);

                RxViewAction.clickNoDouble(secondButton)
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                onSecondButtonClick();
                            }
                        });

                layout.addView(secondButton, LayoutHelper.createLinear(0, LayoutParams.WRAP_CONTENT, 1f, firstButtonInfo.first ? 4 : 0, 8, 0, 0));
            }
        }

        /**
         * By default the primary button does the same thing as the keyboard's Next action: both
         * end in onNextPressed.
         */
        protected void onSecondButtonClick() {
            onNextPressed();
        }

        protected void onFirstButtonClick() {
        }

        /**
         * The title is reset from getHeaderName every time the slide is shown. The phone slide
         * replaces it right after calling super.
         */
        @Override
        public void onShow() {
            super.onShow();
            titleView.setText(this.getHeaderName());
        }

        /**
         * Inputs get a 4dp top margin and hints a 10dp one, so hint text sits a little further
         * from what is above it.
         */
        protected void addInput(View view, LinearLayout contentView) {
            contentView.addView(view, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 4, 0, 0));
        }

        protected void addHint(View view, LinearLayout contentView) {
            contentView.addView(view, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 10, 0, 0));
        }
    }

    /**
     * First step: reads the company's organization code, checks it with the server, stores it as
     * the server config, and moves to the phone slide with the code in a new params Bundle.
     */
    public class OrganizationCodeSlideView extends AbstractSlideView {

        private MaterialEditText organizationEdit;

        public OrganizationCodeSlideView(Context context) {
            super(context);

            organizationEdit = new MaterialEditText(context);
            organizationEdit.setBaseColor(0xff212121);
            organizationEdit.setPrimaryColor(ClientApplication.primaryColor);
            organizationEdit.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
            organizationEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            AndroidUtilities.clearCursorDrawable(organizationEdit);
            organizationEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            organizationEdit.setMaxLines(1);
            organizationEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // Next is the only IME action, and the listener below maps it to onNextPressed;
            // returning true consumes the event.
            organizationEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            this.addInput(organizationEdit, contentLayout);
            organizationEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    if (i == EditorInfo.IME_ACTION_NEXT) {
                        onNextPressed();
                        return true;
                    }
                    return false;
                }
            });

            TextView textView = new TextView(context);
            textView.setText("输入所属公司的企业号.");
            textView.setTextColor(0xff757575);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setGravity(Gravity.LEFT);
            textView.setLineSpacing(AndroidUtilities.dp(2), 1.0f);
            this.addHint(textView, contentLayout);
        }

        @Override
        protected Pair<Boolean, String> getSecondButtonInfo() {
            return new Pair<>(true, "验证企业号");
        }

        /**
         * Ignored while a check is running. Empty input shows a message and sends nothing.
         * Otherwise the code and the app's package name go to the CHECKORGCODE endpoint.
         */
        @Override
        public void onNextPressed() {
            if (requesting) {
                return;
            }
            String organizationCode = organizationEdit.getText().toString();
            if (TextUtils.isEmpty(organizationCode)) {
                showMessage(LoginActivity.this.getString(R.string.app_name), "请输入所属公司的企业号");
                return;
            }

            // This Bundle becomes the phone slide's params and carries OrganizationCode through
            // the later steps.
            final Bundle params = new Bundle();
            params.putString("OrganizationCode", organizationCode);
            requesting = true;
            needShowProgress("正在验证企业号...");

            new RequestSender.RequestBuilder(
                    ApiConfig.CHECKORGCODE.getHandlerName(),
                    ApiConfig.CHECKORGCODE.getMethodName()
            )
                    .addParam("ORGGUID", organizationCode)
                    .addParam("AppName", getContext().getPackageName())
                    .send(requestCode, new XDelegate() {
                        @Override
                        public void run(JsonNode node, Exception e) {
                            // Cleared before the response is handled, so the user can retry after
                            // either kind of failure.
                            requesting = false;
                            if (e == null) {
                                // The code treats success as the response's "result" text being
                                // exactly "0000". Any other value is a rejection.
                                boolean success = TextUtils.equals("0000", node.get("result").asText());
                                if (success) {
                                    JsonNode msgResult = node.get("data");
                                    String tencentParamAPPID = msgResult.get("APPID").asText();
                                    String tencentParamIDENTIFIER = msgResult.get("IDENTIFIER").asText();
                                    String tencentParamCONTENTTYPE = msgResult.get("CONTENTTYPE").asText();
                                    String serverCode = params.getString("OrganizationCode");
                                    // The code is stored as both arguments with an empty map.
                                    // onCreate checks DoctorServerConfig.getServerConfig on a
                                    // later start to decide whether to skip this slide.
                                    DoctorServerConfig.setServer(serverCode, serverCode, new HashMap<String, String>());
                                    // With animated true, the phone slide enters from the left.
                                    switchView(1, true, params, true);
                                } else {
                                    // On rejection the user sees a fixed message, and the whole
                                    // response node is reported to both crash reporters as an
                                    // IOException.
                                    String msg = node.get("msg").asText();
                                    showMessage(LoginActivity.this.getString(R.string.app_name), "企业号不能通过验证,请更换一个企业号或者询问公司管理员.");
                                    BuglyHelper.reportException(LoginActivity.this, BugTagConstant.CheckOrgCode, new IOException(node.toString()));
                                    PgyCrashManager.reportCaughtException(LoginActivity.this, new IOException(node.toString()));
                                }
                            } else {
                                // A transport or parsing error is shown with its own message,
                                // logged under CheckOrgCode and reported.
                                showMessage(LoginActivity.this.getString(R.string.app_name), e.getMessage());
                                BuglyHelper.logMessage("CheckOrgCode", e.getMessage());
                                BuglyHelper.reportException(LoginActivity.this, BugTagConstant.CheckOrgCode, e);
                                PgyCrashManager.reportCaughtException(LoginActivity.this, e);
                            }
                            // Progress is hidden only after the branches, so on success switchView
                            // has already started when the dialog closes.
                            needHideProgress();
                        }
                    });
        }

        /**
         * Focuses the field and puts the cursor at the end of any restored text, then opens the
         * keyboard.
         */
        @Override
        public void onShow() {
            super.onShow();
            if (organizationEdit != null) {
                organizationEdit.requestFocus();
                organizationEdit.setSelection(organizationEdit.length());
            }
            AndroidUtilities.showKeyboard(organizationEdit);
            organizationEdit.requestFocus();
        }

        /**
         * Only non-empty text is saved, under organization_code; restoreStateParams reads the same
         * key.
         */
        @Override
        public void saveStateParams(Bundle bundle) {
            String phone = organizationEdit.getText().toString();
            if (phone != null && phone.length() != 0) {
                bundle.putString("organization_code", phone);
            }
        }

        @Override
        public void restoreStateParams(Bundle bundle) {
            String phone = bundle.getString("organization_code");
            if (phone != null) {
                organizationEdit.setText(phone);
            }
        }

        @Override
        public String getHeaderName() {
            return "所属公司企业号";
        }
    }

    /**
     * Second step: takes the params Bundle holding OrganizationCode and an optional PhoneNumber,
     * checks the phone's format locally and then with the server, and on success moves to the
     * password slide with the same Bundle plus the cleaned number.
     */
    public class PhoneLoginSlideView extends AbstractSlideView {

        private MaterialEditText phoneEdit;
        /**
         * The Bundle from setParams. onNextPressed adds PhoneNumber to it and passes this same
         * object on, so the password and reset slides share and change it.
         */
        private Bundle params;
        private String organizationCode;

        @Override
        protected Pair<Boolean, String> getFirstButtonInfo() {
            return new Pair<>(true, "更换企业号?");
        }

        @Override
        protected Pair<Boolean, String> getSecondButtonInfo() {
            return new Pair<>(true, "验证手机号码");
        }

        /**
         * After confirmation, the onBackPressed call resolves to this slide's own override, which
         * is empty. The effect of the confirmation is the switch back to the organization slide
         * with null params.
         */
        @Override
        protected void onFirstButtonClick() {
            final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            builder.setTitle(LoginActivity.this.getString(R.string.app_name));
            builder.setMessage("是否确认变更企业号?");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    onBackPressed();
                    switchView(0, true, null, true);
                }
            });
            builder.setNegativeButton("取消", null);
            showDialog(builder.create());
        }

        public PhoneLoginSlideView(Context context) {
            super(context);

            phoneEdit = new MaterialEditText(context);
            phoneEdit.setBaseColor(0xff212121);
            phoneEdit.setPrimaryColor(ClientApplication.primaryColor);
            phoneEdit.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
            phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            AndroidUtilities.clearCursorDrawable(phoneEdit);
            phoneEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            phoneEdit.setMaxLines(1);
            phoneEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            phoneEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            this.addInput(phoneEdit, contentLayout);
            phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    if (i == EditorInfo.IME_ACTION_NEXT) {
                        onNextPressed();
                        return true;
                    }
                    return false;
                }
            });

            TextView textView = new TextView(context);
            textView.setText(String.format("使用手机号码快捷登录%s.未注册用户,赶快加入我们吧.", LoginActivity.this.getString(R.string.app_name)));
            textView.setTextColor(0xff757575);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setGravity(Gravity.LEFT);
            textView.setLineSpacing(AndroidUtilities.dp(2), 1.0f);
            this.addHint(textView, contentLayout);
        }

        /**
         * A null Bundle is ignored, so the previous params and text stay. A Bundle without
         * PhoneNumber clears the field.
         */
        @Override
        public void setParams(Bundle bundle) {
            if (bundle == null) {
                return;
            }
            params = bundle;
            organizationCode = params.getString("OrganizationCode");
            String phone = bundle.containsKey("PhoneNumber") ? bundle.getString("PhoneNumber") : "";
            phoneEdit.setText(phone);
        }

        @Override
        public void onNextPressed() {
            if (requesting) {
                return;
            }
            if (phoneEdit.length() == 0) {
                showMessage(LoginActivity.this.getString(R.string.app_name), "请输入手机号码");
                return;
            }

            // Accepts exactly 11 digits starting with 1. For example, 13800138000 matches; a
            // 10-digit value or one starting with 2 does not.
            Pattern p = Pattern.compile("^[1][0-9]{2}[0-9]{8}$");
            String phone = PhoneFormat.stripExceptNumbers(PhoneFormat.stripExceptNumbers(phoneEdit.getText().toString()));
            if (!p.matcher(phone).find()) {
                showMessage(LoginActivity.this.getString(R.string.app_name), "手机号码格式错误");
                return;
            }
            // The organization code comes from the Bundle stored by setParams, so a Bundle must
            // have been given at least once before this runs.
            final String orgGuid = params.getString("OrganizationCode");
            // nextParams aliases params, so the cleaned number is also written into this slide's
            // own Bundle.
            final Bundle nextParams = params;
            nextParams.putString("PhoneNumber", phone);

            requesting = true;
            needShowProgress("验证手机号码...");

            new RequestSender.RequestBuilder(
                    ApiConfig.CHECKUSERPHONE.getHandlerName(),
                    ApiConfig.CHECKUSERPHONE.getMethodName()
            )
                    .addParam("ORGGUID", orgGuid)
                    .addParam("PHONE", phone)
                    .addParam("AppName", getContext().getPackageName())
                    .send(requestCode, new XDelegate() {
                        @Override
                        public void run(JsonNode node, Exception e) {
                            requesting = false;
                            // Unlike the organization step, progress is hidden before the response
                            // is handled.
                            needHideProgress();
                            if (e == null) {
                                JsonNode tempData;
                                // A "0000" result moves to the password slide (index 2), entering
                                // from the right. Any other result shows a fixed message.
                                boolean success = TextUtils.equals(node.get("result").asText(), "0000");
                                if (success) {
                                    tempData = node.get("data");
                                    switchView(2, true, nextParams, false);
                                } else {
                                    showMessage(LoginActivity.this.getString(R.string.app_name), "手机号码异常");
                                    BuglyHelper.reportException(LoginActivity.this, BugTagConstant.CheckUserPhone, new IOException(node.toString()));
                                    PgyCrashManager.reportCaughtException(LoginActivity.this, e);
                                }
                            } else {
                                showMessage(LoginActivity.this.getString(R.string.app_name), e.getMessage());
                                BuglyHelper.logMessage("CheckUserPhone", e.getMessage());
                                BuglyHelper.reportException(LoginActivity.this, BugTagConstant.CheckUserPhone, e);
                                PgyCrashManager.reportCaughtException(LoginActivity.this, e);
                            }
                        }
                    });
        }

        /**
         * Back from this slide is handled by the activity, which leaves the login, so this
         * override does nothing. onFirstButtonClick also calls it.
         */
        @Override
        public void onBackPressed() {
        }

        /**
         * The title includes the organization code stored by setParams. switchView calls setParams
         * before onShow, so the code is current when this runs.
         */
        @Override
        public void onShow() {
            super.onShow();
            if (titleView != null) {
                titleView.setText(String.format("手机号码 (企业号:%s)", this.organizationCode));
            }
            if (phoneEdit != null) {
                AndroidUtilities.showKeyboard(phoneEdit);
                phoneEdit.requestFocus();
                phoneEdit.setSelection(phoneEdit.length());
            }
        }

        /**
         * Saves the typed phone when it is not empty and the whole params Bundle.
         * putBundleToEditor later flattens the Bundle under the "phoneview_params_|_" prefix.
         */
        @Override
        public void saveStateParams(Bundle bundle) {
            String phone = phoneEdit.getText().toString();
            if (phone != null && phone.length() != 0) {
                bundle.putString("phoneview_phone", phone);
            }
            if (params != null) {
                bundle.putBundle("phoneview_params", params);
            }
        }

        /**
         * When params are restored, setParams runs after the text is set, so the Bundle's
         * PhoneNumber (or an empty string) replaces the restored text.
         */
        @Override
        public void restoreStateParams(Bundle bundle) {
            String phone = bundle.getString("phoneview_phone");
            if (phone != null) {
                phoneEdit.setText(phone);
            }
            params = bundle.getBundle("phoneview_params");
            if (params != null) {
                setParams(params);
            }
        }

        @Override
        public String getHeaderName() {
            return "手机号码";
        }
    }

    /**
     * SMS login step: shows the formatted phone number from params, takes the code typed by the
     * user, and sends it as the password to the UserLogin handler. A response without an ERROR
     * field leads to performLogin. smsPending blocks onNextPressed until it is cleared.
     */
    public class SmsLoginSlideView extends AbstractSlideView {

        private MaterialEditText codeEdit;
        private TextView tipView;
        private TextView hintView;
        private TextView resendView;

        private Bundle params;
        private String phoneNumber;

        /**
         * Guards the timer field so cancelTimer's check, cancel and null-out happen as one step.
         */
        final private Object timerLock = new Object();
        private Timer timer;
        private boolean smsPending = false;
        /**
         * Countdown in milliseconds, starting at 60000. It is volatile so that a write from
         * another thread, such as a Timer thread, is visible here.
         */
        volatile private int countdownMs = 60000;

        private String codeCache = "";

        public SmsLoginSlideView(Context context) {
            super(context);

            codeEdit = new MaterialEditText(context);
            codeEdit.setBaseColor(0xff212121);
            codeEdit.setPrimaryColor(ClientApplication.primaryColor);
            codeEdit.setHint("随机密码");
            AndroidUtilities.clearCursorDrawable(codeEdit);
            codeEdit.setHintTextColor(0xff979797);
            codeEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            codeEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            codeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            codeEdit.setMaxLines(1);
            this.addInput(codeEdit, contentLayout);
            codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    if (i == EditorInfo.IME_ACTION_NEXT) {
                        onNextPressed();
                        return true;
                    }
                    return false;
                }
            });

            tipView = new TextView(context);
            tipView.setTextColor(0xff757575);
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tipView.setGravity(Gravity.LEFT);
            tipView.setLineSpacing(AndroidUtilities.dp(2), 1.0f);
            this.addHint(tipView, contentLayout);

            hintView = new TextView(context);
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            hintView.setTextColor(0xff757575);
            hintView.setLineSpacing(AndroidUtilities.dp(2), 1.0f);
            hintView.setGravity(Gravity.LEFT);
            this.addHint(hintView, contentLayout);

            resendView = new TextView(context);
            resendView.setText("没有收到短信,重新发送?");
            // Evaluated once, with countdownMs at 60000, so the resend link starts hidden.
            resendView.setVisibility(countdownMs < 1000 ? View.VISIBLE : View.GONE);
            resendView.setGravity(Gravity.LEFT);
            resendView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            resendView.setTextColor(getResources().getColor(R.color.text_primary));
            resendView.setLineSpacing(AndroidUtilities.dp(2), 1.0f);
            resendView.setPadding(0, AndroidUtilities.dp(2), 0, AndroidUtilities.dp(12));
            this.addHint(resendView, contentLayout);
            RxViewAction.clickNoDouble(resendView)
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            resendSms();
                        }
                    });
        }

        @Override
        protected Pair<Boolean, String> getFirstButtonInfo() {
            return new Pair<>(true, "更换手机号码?");
        }

        @Override
        protected Pair<Boolean, String> getSecondButtonInfo() {
            return new Pair<>(true, "登录");
        }

        @Override
        protected void onFirstButtonClick() {
            onBackPressed();
        }

        /**
         * Resets the field and countdown and sets smsPending. An empty phone number returns right
         * after these steps, leaving smsPending true, so onNextPressed stays blocked.
         */
        @Override
        public void setParams(Bundle bundle) {
            if (bundle == null) {
                return;
            }
            codeEdit.setText("");
            params = bundle;
            smsPending = true;
            phoneNumber = params.getString("PhoneNumber");
            countdownMs = 60000;
            if (TextUtils.isEmpty(phoneNumber)) {
                return;
            }
            // PhoneFormat is set up with country code 86 before formatting the number for the tip
            // text.
            PhoneFormat.getInstance().init("86");
            String number = PhoneFormat.getInstance().format(phoneNumber);
            String tipText = String.format("我们已经发送随机密码到你的手机 %s", number);
            try {
                // The formatted number is drawn in the rmedium font. If anything in building the
                // span fails, such as loading the font, the catch logs it and shows the same text
                // unstyled.
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(tipText);
                Typeface font = AndroidUtilities.getTypeface("fonts/rmedium.ttf");
                TypefaceSpan typefaceSpan = new TypefaceSpan(font);
                int idx = tipText.indexOf(number);
                spanBuilder.setSpan(typefaceSpan, idx, idx + number.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tipView.setText(spanBuilder);
            } catch (Exception e) {
                FileLog.e("pharmacy", e);
                tipView.setText(tipText);
            }
            AndroidUtilities.showKeyboard(codeEdit);
            codeEdit.requestFocus();
            cancelTimer();
            clearHintView();
            // When NeedSendSMS is not "1", the resend link is hidden and resendSms is called. When
            // it is "1", smsPending is cleared so the user can submit right away, and the resend
            // link is shown.
            boolean needSendSMS = TextUtils.equals("1", bundle.getString("NeedSendSMS"));
            if (!needSendSMS) {
                resendView.setVisibility(View.GONE);
                resendSms();
            } else {
                smsPending = false;
                resendView.setVisibility(View.VISIBLE);
            }
        }

        private void clearHintView() {
            hintView.setText("");
        }

        /**
         * Called from setParams and from taps on the resend link.
         */
        private void resendSms() {
        }

        /**
         * Safe to call with no timer running, and any exception from cancelling is logged rather
         * than thrown.
         */
        private void cancelTimer() {
            try {
                synchronized (timerLock) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            } catch (Exception e) {
                FileLog.e("pharmacy", e);
            }
        }

        /**
         * Vibrates for 200ms when a vibrator service exists, optionally clears the field, and
         * shakes the code input to flag a bad entry.
         */
        private void shakeCodeInput(boolean reset) {
            Vibrator vibrator = (Vibrator) LoginActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }

            if (reset) {
                codeEdit.setText("");
            }
            AndroidUtilities.shakeTextView(codeEdit, 2, 0);
        }

        /**
         * Blocked while an SMS is pending or a login request is in flight. An empty code shows a
         * toast and a shake. Otherwise the phone and code go to UserLogin with a fixed REQUESTID.
         */
        @Override
        public void onNextPressed() {
            if (smsPending) {
                return;
            }
            if (requesting) {
                return;
            }
            String code = codeEdit.getText().toString();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(LoginActivity.this, "请输入随即密码", Toast.LENGTH_SHORT).show();
                shakeCodeInput(false);
                return;
            }

            requesting = true;
            needShowProgress("正在验证用户信息...");

            Map<String, Object> params = new FacadeArgs.MapBuilder().build();
            params.put("PHONENUMBER", phoneNumber);
            params.put("PASSWORD", code);
            params.put("REQUESTID", "PRIMEVIP");

            new RequestSender.RequestBuilder("UnHandle", "UserLogin")
                    .addParam("PHONENUMBER", phoneNumber)
                    .addParam("PASSWORD", code)
                    .addParam("REQUESTID", "PRIMEVIP")
                    .send(requestCode, new XDelegate() {
                        @Override
                        public void run(JsonNode node, Exception e) {
                            requesting = false;
                            needHideProgress();
                            if (e == null) {
                                // Success here is decided by the absence of an ERROR field, not by
                                // a result code; the ERROR text is shown as it is when present.
                                if (!node.has("ERROR")) {
                                    final String userGuid = node.get("USERGUID").asText();
                                    // The typed SMS code is passed on as the auth token, and the
                                    // session key is null on this path.
                                    performLogin(userGuid, null, phoneNumber, code);
                                } else {
                                    String errMsg = node.get("ERROR").asText();
                                    showMessage(LoginActivity.this.getString(R.string.app_name), errMsg);
                                }
                            } else {
                                final String msg = e.getMessage();
                                BuglyHelper.logMessage("UserLogin", msg);
                                BuglyHelper.reportException(LoginActivity.this, BugTagConstant.UserLogin, e);
                                PgyCrashManager.reportCaughtException(LoginActivity.this, e);
                                showMessage(LoginActivity.this.getString(R.string.app_name), msg);
                            }
                        }
                    });
        }

        /**
         * Stops the timer, drops params and clears the pending flag, but does not switch slides.
         * The activity's back handling leaves the login on this slide, and the first button calls
         * this directly.
         */
        @Override
        public void onBackPressed() {
            cancelTimer();
            params = null;
            smsPending = false;
        }

        /**
         * Called from the activity's onDestroy and back handling, so the timer does not outlive
         * the activity.
         */
        @Override
        public void onDestroyActivity() {
            super.onDestroyActivity();
            cancelTimer();
            smsPending = false;
        }

        @Override
        public void onShow() {
            super.onShow();
            if (codeEdit != null) {
                codeEdit.requestFocus();
                codeEdit.setSelection(codeEdit.length());
            }
        }

        /**
         * A countdown of 0 is not saved. ResetPasswordSlideView writes the same two keys; because
         * it comes later in saveLoginState's loop, its values win when both slides are saved.
         */
        @Override
        public void saveStateParams(Bundle bundle) {
            if (params != null) {
                bundle.putBundle("smsview_params", params);
            }
            if (countdownMs != 0) {
                bundle.putInt("time", countdownMs);
            }
        }

        /**
         * setParams resets the countdown to 60000 first, and the saved time then overrides it.
         * Bundle.getInt returns 0 for a missing key, so a missing time leaves 60000.
         */
        @Override
        public void restoreStateParams(Bundle bundle) {
            params = bundle.getBundle("smsview_params");
            if (params != null) {
                setParams(params);
            }
            String code = bundle.getString("smsview_code");
            if (code != null) {
                codeEdit.setText(code);
            }
            Integer time = bundle.getInt("time");
            if (time != 0) {
                countdownMs = time;
            }
        }

        @Override
        public String getHeaderName() {
            return "短信随机密码";
        }
    }

    /**
     * Third step: logs in with the phone number from params and a typed password. On a "0000"
     * result it updates UserSession2, starts performLogin with the returned ids and token, and
     * saves an AudioSession built from the im fields and the config node.
     */
    public class PasswordLoginSlideView extends AbstractSlideView {

        private TextView hintView;

        private MaterialEditText passwordEdit;
        private Bundle params;

        @Override
        protected Pair<Boolean, String> getFirstButtonInfo() {
            return new Pair<>(true, "更换手机号码?");
        }

        @Override
        protected Pair<Boolean, String> getSecondButtonInfo() {
            return new Pair<>(true, "登录");
        }

        /**
         * Goes to this slide's onBackPressed, which returns to the phone slide with the current
         * params.
         */
        @Override
        protected void onFirstButtonClick() {
            onBackPressed();
        }


        public PasswordLoginSlideView(Context context) {
            super(context);

            passwordEdit = new MaterialEditText(context);
            passwordEdit.setBaseColor(0xff212121);
            passwordEdit.setPrimaryColor(ClientApplication.primaryColor);
            passwordEdit.setHint("密码");
            passwordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            passwordEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            passwordEdit.setMaxLines(1);
            // The password input type switches the TextView to a monospace typeface, so the
            // default typeface is set back afterwards; that call has to stay after setInputType.
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordEdit.setTypeface(Typeface.DEFAULT);
            this.addInput(passwordEdit, contentLayout);
            passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    if (i == EditorInfo.IME_ACTION_NEXT) {
                        onNextPressed();
                        return true;
                    }
                    return false;
                }
            });
            AndroidUtilities.clearCursorDrawable(passwordEdit);

            hintView = new TextView(context);
            hintView.setTextColor(0xff757575);
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            hintView.setGravity(Gravity.LEFT);
            hintView.setLineSpacing(AndroidUtilities.dp(2), 1.0f);
            hintView.setText("输入账户密码,验证用户安全性");
            this.addHint(hintView, contentLayout);

            // Created hidden. When shown and confirmed, it adds NeedSendSMS "1" to the shared
            // params and switches to the reset slide.
            TextView resetPasswordView = new TextView(context);
            resetPasswordView.setGravity(Gravity.LEFT | Gravity.TOP);
            resetPasswordView.setTextColor(getResources().getColor(R.color.text_primary));
            resetPasswordView.setText("忘记密码?");
            resetPasswordView.setVisibility(View.GONE);
            resetPasswordView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            resetPasswordView.setLineSpacing(AndroidUtilities.dp(2), 1.0f);
            resetPasswordView.setPadding(0, AndroidUtilities.dp(14), 0, 0);
            this.addHint(resetPasswordView, contentLayout);
            RxViewAction.clickNoDouble(resetPasswordView)
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                            builder.setMessage("我们将向注册的手机号码发送一条包含验证码的短信");
                            builder.setTitle("忘记密码");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // bundle is the same object as params, so NeedSendSMS stays in
                                    // it for any slide that receives this Bundle later.
                                    Bundle bundle = params;
                                    bundle.putString("NeedSendSMS", "1");
                                    switchView(4, true, bundle, true);
                                }
                            });
                            builder.setNegativeButton("取消", null);
                            showDialog(builder.create());
                        }
                    });
        }

        /**
         * A null Bundle is ignored. Otherwise the field is cleared, enabled, focused and the
         * keyboard opened before the Bundle is stored.
         */
        @Override
        public void setParams(Bundle bundle) {
            if (bundle == null) {
                return;
            }
            passwordEdit.setHint("密码");
            passwordEdit.setEnabled(true);
            passwordEdit.requestFocus();
            AndroidUtilities.showKeyboard(passwordEdit);
            passwordEdit.setText("");
            params = bundle;
        }

        /**
         * Shakes the hint text rather than the password field, after an optional 200ms vibration
         * and optional clearing.
         */
        private void shakePasswordInput(boolean reset) {
            Vibrator vibrator = (Vibrator) LoginActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
            if (reset) {
                passwordEdit.setText("");
            }
            AndroidUtilities.shakeTextView(hintView, 2, 0);
        }

        /**
         * The phone number comes from params, so a Bundle must have been set. An empty password
         * only shakes the hint, with no message. Otherwise the keyboard is hidden and the
         * LOGINBYPWD request is sent.
         */
        @Override
        public void onNextPressed() {
            if (requesting) {
                return;
            }
            final String phoneNumber = params.getString("PhoneNumber");
            final String password = passwordEdit.getText().toString();
            if (password.length() == 0) {
                shakePasswordInput(false);
                return;
            }
            requesting = true;
            AndroidUtilities.hideKeyboard(passwordEdit);
            needShowProgress("正在验证用户信息...");
            new RequestSender.RequestBuilder(
                    ApiConfig.LOGINBYPWD.getHandlerName(),
                    ApiConfig.LOGINBYPWD.getMethodName()
            )
                    .addParam("USERPHONE", phoneNumber)
                    .addParam("ORGGUID", params.getString("OrganizationCode"))
                    .addParam("PWD", password)
                    .addParam("AppName", getContext().getPackageName())
                    .addParam("DEVICEID", Build.MODEL.contains("DRCC") ? Build.SERIAL : UniqueCode.createNewFingerID(getContext()).second)
                    .send(requestCode, new XDelegate() {
                        @Override
                        public void run(JsonNode node, Exception e) {
                            requesting = false;
                            needHideProgress();
                            String msg = null;
                            if (e == null) {
                                // A "0000" result is success. The int config fields default to 0
                                // and IDENTIFIER to an empty string when their values cannot be
                                // read as those types.
                                boolean wait = TextUtils.equals("0000", node.get("result").asText());
                                if (wait) {
                                    JsonNode data = node.get("data");
                                    UserSession2.getInstance().updateFromNode(data);
                                    final String token = data.get("token").asText();
                                    String imId = data.get("imId").asText();
                                    String imToken = data.get("imToken").asText();
                                    String isLogin = data.get("isLogin").asText();
                                    String childId = data.get("childId").asText();
                                    String sign = data.get("sign").asText();
                                    JsonNode config = data.get("config");
                                    int appId = config.get("APPID").asInt(0);
                                    String identifier = config.get("IDENTIFIER").asText("");
                                    int contentType = config.get("CONTENTTYPE").asInt(0);
                                    // childId is passed as the user guid and sign as the session
                                    // key. The AudioSession below is saved after performLogin
                                    // returns, and HomeActivity is started only from
                                    // performLogin's config callback.
                                    performLogin(childId, sign, phoneNumber, token);
                                    AudioSession.Session session = new AudioSession.Session();
                                    session.videoUrl = ApiConfig.getVideoUrl();
                                    session.appToken = SessionManager.getInstance().getAppToken();
                                    session.userId = imId;
                                    session.userSign = imToken;
                                    session.appId = appId;
                                    session.appType = contentType;
                                    Log.e("imid", imId);
                                    AudioSession.getInstance().saveSession(session);
                                } else {
                                    // Unlike the organization step, the server's own msg text is
                                    // shown to the user.
                                    msg = node.get("msg").asText();
                                    BuglyHelper.reportException(LoginActivity.this, BugTagConstant.UserLoginInByPwd, new IOException(node.toString()));
                                    PgyCrashManager.reportCaughtException(LoginActivity.this, new IOException(node.toString()));
                                }
                            } else {
                                msg = e.getMessage();
                                BuglyHelper.logMessage("UserLoginInByPwd", msg);
                                BuglyHelper.reportException(LoginActivity.this, BugTagConstant.UserLoginInByPwd, e);
                                PgyCrashManager.reportCaughtException(LoginActivity.this, e);
                            }
                            // msg stays null on success, so showMessage shows nothing. Every
                            // failure shows a dialog.
                            LoginActivity.this.showMessage(LoginActivity.this.getString(R.string.app_name), msg);
                        }
                    });
        }

        /**
         * The activity routes back on index 2 here. The phone slide gets params before this
         * reference is dropped, so that slide keeps the Bundle.
         */
        @Override
        public void onBackPressed() {
            switchView(1, true, params, false);
            params = null;
        }

        @Override
        public void onShow() {
            super.onShow();
            if (passwordEdit != null) {
                passwordEdit.requestFocus();
                passwordEdit.setSelection(passwordEdit.length());
            }
        }

        /**
         * Only the params Bundle is saved, under passview_params; the typed password is not.
         */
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
            String code = bundle.getString("passview_code");
            if (code != null) {
                passwordEdit.setText(code);
            }
        }

        @Override
        public String getHeaderName() {
            return "密码";
        }
    }

    /**
     * Extends SlideView directly, so it builds its own layout: a tip, a new password field, an SMS
     * code field, an error line, a resend link, and a "change phone" link pinned to the bottom. It
     * has no title or button row. submitting and smsPending gate onNextPressed.
     */
    public class ResetPasswordSlideView extends SlideView {

        private MaterialEditText newPwdEdit;
        private MaterialEditText codeEdit;
        private TextView errorView;
        private TextView resendView;
        private TextView tipView;

        private Bundle params;
        private String phoneNumber;

        private boolean submitting = false;
        final private Object timerLock = new Object();
        private Timer timer;
        private boolean smsPending = false;
        volatile private int countdownMs = 60000;

        private String codeCache = "";

        public ResetPasswordSlideView(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);

            tipView = new TextView(context);
            tipView.setTextColor(0xff757575);
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tipView.setGravity(Gravity.LEFT);
            tipView.setLineSpacing(AndroidUtilities.dp(2), 1.0f);
            // Each view is added first and its layout params read back afterwards; the cast relies
            // on this layout having supplied them in addView.
            addView(tipView);
            LayoutParams layoutParams = (LayoutParams) tipView.getLayoutParams();
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.LEFT;
            tipView.setLayoutParams(layoutParams);

            newPwdEdit = new MaterialEditText(context);
            newPwdEdit.setBaseColor(0xff212121);
            newPwdEdit.setPrimaryColor(ClientApplication.primaryColor);
            newPwdEdit.setHint("新密码(最少6位字符)");
            newPwdEdit.setHintTextColor(0xff979797);
            newPwdEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            newPwdEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            newPwdEdit.setMaxLines(1);
            // Both fields get weight 1, with top margins of 20dp and 10dp.
            addView(newPwdEdit, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1, 0, 20, 0, 0));

            codeEdit = new MaterialEditText(context);
            codeEdit.setBaseColor(0xff212121);
            codeEdit.setPrimaryColor(ClientApplication.primaryColor);
            codeEdit.setHint("验证码");
            codeEdit.setHintTextColor(0xff979797);
            codeEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            codeEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            codeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            codeEdit.setMaxLines(1);
            addView(codeEdit, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1, 0, 10, 0, 0));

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
            // Evaluated once with countdownMs at 60000, so the resend link starts hidden.
            resendView.setVisibility(countdownMs < 1000 ? View.VISIBLE : View.GONE);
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
            // A plain click listener, so every tap calls requestSmsCode.
            resendView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestSmsCode();
                }
            });

            // Fills the rest of the height with bottom gravity, which pins the link below to the
            // bottom of the slide.
            LinearLayout bottomLayout = new LinearLayout(context);
            bottomLayout.setGravity(Gravity.BOTTOM);
            addView(bottomLayout);
            layoutParams = (LayoutParams) bottomLayout.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            bottomLayout.setLayoutParams(layoutParams);

            TextView textView = new TextView(context);
            textView.setGravity(Gravity.LEFT);
            textView.setTextColor(getResources().getColor(R.color.text_primary));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setLineSpacing(AndroidUtilities.dp(2), 1.0f);
            textView.setPadding(0, AndroidUtilities.dp(24), 0, 0);
            bottomLayout.addView(textView);
            layoutParams = (LayoutParams) textView.getLayoutParams();
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            layoutParams.bottomMargin = AndroidUtilities.dp(10);
            textView.setLayoutParams(layoutParams);
            textView.setText("更改手机号码?");
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs this slide's onBackPressed, which returns to the phone slide.
                    onBackPressed();
                }
            });
        }

        /**
         * Works like the SMS slide's setParams, except that it always hides the resend link and
         * calls requestSmsCode instead of checking NeedSendSMS. An empty phone number returns
         * early with smsPending still set.
         */
        @Override
        public void setParams(Bundle bundle) {
            if (bundle == null) {
                return;
            }
            codeEdit.setText("");
            params = bundle;
            smsPending = true;
            phoneNumber = params.getString("PhoneNumber");
            countdownMs = 60000;
            if (TextUtils.isEmpty(phoneNumber)) {
                return;
            }
            PhoneFormat.getInstance().init("86");
            String number = PhoneFormat.getInstance().format(phoneNumber);
            String tipText = String.format("我们已经发送验证码到你的手机 %s", number);
            try {
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(tipText);
                Typeface font = AndroidUtilities.getTypeface("fonts/rmedium.ttf");
                TypefaceSpan typefaceSpan = new TypefaceSpan(font);
                int idx = tipText.indexOf(number);
                spanBuilder.setSpan(typefaceSpan, idx, idx + number.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tipView.setText(spanBuilder);
            } catch (Exception e) {
                FileLog.e("pharmacy", e);
                tipView.setText(tipText);
            }
            AndroidUtilities.showKeyboard(codeEdit);
            codeEdit.requestFocus();
            cancelTimer();
            clearErrorText();
            resendView.setVisibility(View.GONE);
            requestSmsCode();
        }

        private void clearErrorText() {
            errorView.setText("");
        }

        /**
         * Sets smsPending, which blocks onNextPressed, and shows a progress message.
         */
        private void requestSmsCode() {
            smsPending = true;
            needShowProgress("正在请求发送验证码...");
            Map<String, String> authTokenMap = new HashMap<>();
            authTokenMap.put("PHONENUMBER", phoneNumber);
        }

        private void cancelTimer() {
            try {
                synchronized (timerLock) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            } catch (Exception e) {
                FileLog.e("pharmacy", e);
            }
        }

        private void shakeCodeInput(boolean reset) {
            Vibrator vibrator = (Vibrator) LoginActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
            if (reset) {
                codeEdit.setText("");
            }
            AndroidUtilities.shakeTextView(codeEdit, 2, 0);
        }

        private void shakeNewPwdInput(boolean reset) {
            Vibrator vibrator = (Vibrator) LoginActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
            if (reset) {
                newPwdEdit.setText("");
            }
            AndroidUtilities.shakeTextView(newPwdEdit, 2, 0);
        }

        /**
         * Checks run in order: pending SMS, running submit, empty new password, empty code, then
         * length. For example, new password "abc12" with code "1234" passes the empty checks but
         * fails the six-character rule and shakes the password field.
         */
        @Override
        public void onNextPressed() {
            if (smsPending) {
                return;
            }
            if (submitting) {
                return;
            }
            String newPassword = newPwdEdit.getText().toString();
            if (TextUtils.isEmpty(newPassword)) {
                Toast.makeText(LoginActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
                shakeNewPwdInput(false);
                return;
            }
            String code = codeEdit.getText().toString();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(LoginActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                shakeCodeInput(false);
                return;
            }
            if (newPassword.length() < 6) {
                Toast.makeText(LoginActivity.this, "新密码最少6位", Toast.LENGTH_SHORT).show();
                shakeNewPwdInput(false);
                return;
            }

            needShowProgress("正在重置密码...");

            Map<String, Object> params = new FacadeArgs.MapBuilder().build();
            params.put("PHONENUMBER", phoneNumber);
            params.put("CODE", code);
            params.put("NEWPWD", newPassword);
        }

        /**
         * params is nulled before switchView, so the phone slide gets null; its setParams then
         * returns early and keeps its earlier Bundle and text.
         */
        @Override
        public void onBackPressed() {
            cancelTimer();
            params = null;
            smsPending = false;
            switchView(1, true, params, false);
        }

        @Override
        public void onDestroyActivity() {
            super.onDestroyActivity();
            cancelTimer();
            smsPending = false;
        }

        @Override
        public void onShow() {
            super.onShow();
            if (codeEdit != null) {
                codeEdit.requestFocus();
                codeEdit.setSelection(codeEdit.length());
            }
        }

        /**
         * Uses the same keys as the SMS slide, so whichever slide is saved later in
         * saveLoginState's loop decides the stored values.
         */
        @Override
        public void saveStateParams(Bundle bundle) {
            if (params != null) {
                bundle.putBundle("smsview_params", params);
            }
            if (countdownMs != 0) {
                bundle.putInt("time", countdownMs);
            }
        }

        /**
         * setParams resets the countdown to 60000 before the saved nonzero time is applied; a
         * missing time reads as 0 and leaves 60000.
         */
        @Override
        public void restoreStateParams(Bundle bundle) {
            params = bundle.getBundle("smsview_params");
            if (params != null) {
                setParams(params);
            }
            String code = bundle.getString("smsview_code");
            if (code != null) {
                codeEdit.setText(code);
            }
            Integer time = bundle.getInt("time");
            if (time != 0) {
                countdownMs = time;
            }
        }

        @Override
        public String getHeaderName() {
            return "重置密码";
        }
    }

    /**
     * Clears the previous session, then records the new login with AuthSessionManager under
     * "doctor_server". The SMS path passes a null session key and uses the SMS code as the token;
     * the password path passes sign and the server token. When the config load fails, a toast
     * shows the reason and the error is logged and reported. Either way the callback opens
     * HomeActivity and finishes.
     */
    protected void performLogin(String userGuid, String sessionKey, String phone, String authToken) {
        SessionManager.getInstance().clearSession();
        AuthSessionManager.getInstance().login("doctor_server", phone, authToken, userGuid, sessionKey, null);
        needShowProgress("获取系统配置...");
        SysConfigHelper.load(new SysConfigHelper.Callback() {
            @Override
            public void onResult(Throwable throwable) {
                needHideProgress();
                if (throwable != null) {
                    Toast.makeText(LoginActivity.this, "获取系统配置失败，原因：" + throwable.getMessage(), Toast.LENGTH_LONG).show();
                    BuglyHelper.logMessage("SyncSysConfig", throwable.getMessage());
                    BuglyHelper.reportException(LoginActivity.this, BugTagConstant.SyncSysConfig, throwable);
                    PgyCrashManager.reportCaughtException(LoginActivity.this, new Exception(throwable));
                }
                openHome();
                finishLogin();
            }
        });
    }

    /**
     * Only starts HomeActivity; the caller finishes this activity right after.
     */
    public void openHome() {
        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
    }
}
