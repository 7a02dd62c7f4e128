/*
 * Builds the sign-in form in code, prefilled from the chosen facade's stored token and the
 * remember-password setting. The login button runs login, which checks both fields, shows progress
 * and calls AccountController.login. Its callback clears the in-progress flag on every outcome; on
 * success it also saves the remember choice, posts the waiting event and returns the result.
 * Whichever way the screen closes, onDestroy asks ERPAuthManager to poll its auth queue.
 */
package com.welritor.erp.library.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.account.AccountController;
import com.welritor.erp.library.account.LoginCallback;
import com.welritor.erp.library.config.AuthConfig;
import com.welritor.erp.library.config.ResourcesConfig;
import com.welritor.erp.library.core.ERPAuthManager;
import com.welritor.erp.library.db.entity.FacadesEntity;
import com.welritor.erp.library.event.ERPPostWithAuthEvent;
import com.welritor.erp.library.http.FacadeManager;
import com.welritor.erp.library.ui.LibLightActionBarActivity;
import com.welritor.erp.library.ui.cells.ActionCell;
import com.welritor.erp.library.ui.cells.ToastCell;

/**
 * ERP sign-in: the ERP user code and password for the account set (facade) given by the extra
 * "request_cookiekey" ("facade_app" by default), checked with the ERP server (login/login). On
 * success it returns RESULT_OK (with the extra "request_id" given to it) and posts the event that
 * waited for the sign-in, if any. "Change account" signs out of the authorising account and
 * returns RESULT_CANCELED with "return_action" 0; back returns RESULT_CANCELED.
 */
public class ERPAuthActivity extends LibLightActionBarActivity {
    private static final String EXTRA_COOKIE_KEY = "request_cookiekey";
    private static final String EXTRA_REQUEST_ID = "request_id";

    /**
     * The facade key used by every lookup and by the login call; onCreate ensures it is never
     * empty.
     */
    private String cookieKey;
    private EditText userCodeInput;
    private EditText passwordInput;
    private CheckBox rememberBox;
    /**
     * True while a login request is out, so repeated taps send only one request; each callback
     * resets it.
     */
    private boolean loggingIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cookieKey = getIntent().getStringExtra(EXTRA_COOKIE_KEY);
        if (TextUtils.isEmpty(cookieKey)) {
            cookieKey = "facade_app";
        }
        FacadesEntity facade = FacadeManager.getInstance().getFacadesEntity(cookieKey);
        // Only first is used, to prefill the user code field; with no facade or no token that
        // field starts blank.
        Pair<String, String> token = facade == null ? null : facade.handleToken();

        ActionBarLayout.LinearLayoutContainer container = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        container.addView(actionBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setBackgroundColor(0xffffffff);
        container.addView(form, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        TextView facadeView = new TextView(this);
        facadeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        facadeView.setTextColor(0xff757575);
        // Shows the account set's name, or its number when the name is empty; with no facade a
        // notice is shown instead, but the form is still built and usable.
        facadeView.setText(facade == null ? "未配置ERP服务" : String.format("账套: %s", TextUtils.isEmpty(facade.getDbName()) ? facade.getDbNumber() : facade.getDbName()));
        form.addView(facadeView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 24, 24, 8));

        userCodeInput = new EditText(this);
        userCodeInput.setHint("ERP用户编号");
        userCodeInput.setSingleLine(true);
        if (token != null && !TextUtils.isEmpty(token.first)) {
            userCodeInput.setText(token.first);
        }
        form.addView(userCodeInput, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 8, 24, 0));

        passwordInput = new EditText(this);
        passwordInput.setHint("ERP密码");
        passwordInput.setSingleLine(true);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(passwordInput, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 8, 24, 0));

        rememberBox = new CheckBox(this);
        rememberBox.setText("记住密码");
        // Starts from the stored setting; the box's state is saved again only after a successful
        // login.
        rememberBox.setChecked(FacadeManager.getInstance().needRememberPwd(this));
        form.addView(rememberBox, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 20, 8, 24, 0));

        ActionCell loginButton = new ActionCell(this);
        loginButton.setValue("登录");
        loginButton.setPrimaryAction();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        form.addView(loginButton, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 24, 24, 0));

        TextView changeAccount = new TextView(this);
        changeAccount.setText("切换授权账号");
        changeAccount.setTextColor(ResourcesConfig.textPrimary);
        changeAccount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        changeAccount.setPadding(0, 24, 0, 24);
        changeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signs out before setting the result, so by the time the caller reads
                // RESULT_CANCELED with the change-account action, the authorising account is
                // already gone.
                AuthConfig.logOutAuthAccountForYY365();
                Intent data = new Intent();
                data.putExtra(ERPSettingActivity.RESULT_ACTION, ERPSettingActivity.ACTION_CHANGE_AUTH_ACCOUNT);
                setResult(Activity.RESULT_CANCELED, data);
                finish();
            }
        });
        form.addView(changeAccount, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 24, 8, 24, 0));

        setContentView(container, actionBar);
        actionBar = getMyActionBar();
        setActionBarTitle(actionBar, "ERP登录");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Routes the bar's back item through onBackPressed so it sets RESULT_CANCELED the
                // same way the system back key does.
                if (id == -1) {
                    onBackPressed();
                }
            }
        });
    }

    private void login() {
        if (loggingIn) {
            return;
        }
        // The user code is trimmed but the password is not, so spaces in a password are sent as
        // typed.
        final String userCode = userCodeInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(userCode)) {
            ToastCell.toast(this, "请输入ERP用户编号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastCell.toast(this, "请输入ERP密码");
            return;
        }
        // Set only after validation passes, so a form rejected for an empty field can be sent
        // again at once.
        loggingIn = true;
        needShowProgress("正在登录ERP...");
        AccountController.login(this, cookieKey, userCode, password, new LoginCallback() {
            @Override
            public void onSuccess(String facadeName) {
                loggingIn = false;
                needHideProgress();
                FacadeManager.getInstance().saveRememberPwd(ERPAuthActivity.this, rememberBox.isChecked());
                // The waiting event is read from this screen's intent; when it is null, only the
                // result is returned.
                ERPPostWithAuthEvent event = ERPPostWithAuthEvent.createByIntent(getIntent());
                if (event != null) {
                    event.post(ERPAuthActivity.this, cookieKey);
                }
                Intent data = new Intent();
                // Echoes the caller's request id, or 0 when none was given, so the caller can
                // match this result to its request.
                data.putExtra(EXTRA_REQUEST_ID, getIntent().getIntExtra(EXTRA_REQUEST_ID, 0));
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            public void onError(String facadeName, String message) {
                // Error and failure are handled the same way: the screen stays open with the
                // entered fields kept for another try.
                loggingIn = false;
                needHideProgress();
                ToastCell.toast(ERPAuthActivity.this, message);
            }

            @Override
            public void onFailure(String facadeName, String message) {
                loggingIn = false;
                needHideProgress();
                ToastCell.toast(ERPAuthActivity.this, message);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Fixes the result before super finishes the activity, so a back press always reports a
        // cancel.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy on success, back and account change alike, so the auth queue
        // is polled whichever way the screen closed.
        ERPAuthManager.getInstance().pollERPAuthQueue();
        super.onDestroy();
    }
}
