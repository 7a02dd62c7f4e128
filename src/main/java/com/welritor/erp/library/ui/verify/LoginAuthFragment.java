/*
 * Runs the guide's server sign-in step. It looks for a stored account, or builds one from the
 * terminal configuration, then either fills in and submits its credentials or lets the user
 * choose. checkLoginState records through GuestLoginUtil whether the account is a guest. For a
 * guest it shows a dialog offering a test login, picking a stored non-guest account, or closing
 * the activity. doLogin cancels any pending request and puts the form in its busy state; onDestroy
 * also cancels request.
 */
package com.welritor.erp.library.ui.verify;

import android.accounts.Account;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.account.AccountListDialogBuilder;
import com.welritor.erp.library.account.AuthAccountManager;
import com.welritor.erp.library.account.TerminalConfig;
import com.welritor.erp.library.http.RmRequest;
import com.welritor.erp.library.model.Terminal;
import com.welritor.erp.library.utils.ToastHandler;

public class LoginAuthFragment extends GuideFragment {
    private View container;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private Button okButton;
    private RmRequest request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_auth, container, false);
        this.container = v.findViewById(R.id.login_auth_container);
        usernameEdit = v.findViewById(R.id.server_account_username);
        passwordEdit = v.findViewById(R.id.server_account_password);
        okButton = v.findViewById(R.id.btn_login_auth_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTestAuth(false);
                String authUsername = usernameEdit.getText().toString();
                String authPassword = passwordEdit.getText().toString();
                // Only a non-empty username and password reach doLogin; the first empty field is
                // reported in a toast instead.
                if (validateInput(authUsername, authPassword)) {
                    doLogin(authUsername, authPassword, false);
                }
            }
        });
        TextView helpTextView = v.findViewById(R.id.server_account_login_help);
        helpTextView.setText(Html.fromHtml(getString(R.string.server_accoubt_login_help)));
        return v;
    }

    private boolean validateInput(String username, String password) {
        if (TextUtils.isEmpty(username)) {
            ToastHandler.showMessage(getActivity(), "授权账户不能为空");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            ToastHandler.showMessage(getActivity(), "授权账户密码不能为空");
            return false;
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Shows the form with editable fields before the login state is checked.
        setLoginEnabled(false);
        active();
    }

    /**
     * With no stored account, the guide's progress state is switched off so the form stays up for
     * manual entry. A guest account only empties the fields and does not log in. Any other account
     * has its stored credentials filled in and submitted.
     */
    private void autoLogin() {
        FragmentActivity activity = getActivity();
        Account authAccount = AuthAccountManager.findAuthAccount(activity);
        if (authAccount != null) {
            if (AuthAccountManager.isGuest(activity, authAccount)) {
                fillAccount("", "");
                return;
            }
            isTestAuth(false);
            String username = AuthAccountManager.getUserName(activity, authAccount);
            String password = AuthAccountManager.getPassword(activity, authAccount);
            fillAccount(username, password);
            doLogin(username, password, true);
        } else {
            onCallbackChangeProgressState(false);
        }
    }

    private void fillAccount(String username, String password) {
        usernameEdit.setText(username);
        passwordEdit.setText(password);
    }

    /**
     * Returns the existing account when one is found. Otherwise it creates one from the terminal
     * code and password, marked as guest when the terminal is a test one. Any exception during
     * creation gives null.
     */
    private Account buildAccount(Terminal terminal) {
        FragmentActivity activity = getActivity();
        Account account = AuthAccountManager.findAuthAccount(activity);
        if (account == null) {
            try {
                AuthAccountManager.AccountBuilder builder = new AuthAccountManager.AccountBuilder(activity, terminal.code, terminal.password, "com.yiyao365.AUTH");
                return builder.withGuest(terminal.isTest).build(AuthAccountManager.getAccountType(activity));
            } catch (Exception e) {
                return null;
            }
        }
        return account;
    }

    private void loginAsTest() {
        isTestAuth(true);
        doLogin("test", "0000", false);
    }

    /**
     * Cancels an earlier request so only one is pending, then calls setLoginEnabled(true) to put
     * the form in its busy state.
     */
    private void doLogin(String username, String password, boolean executeLogin) {
        if (request != null) {
            request.cancel();
        }
        setLoginEnabled(true);
    }

    /**
     * True means a login is in progress: the form is hidden but keeps its space (INVISIBLE), and
     * the fields and button are disabled. False shows the form and enables them.
     */
    private void setLoginEnabled(boolean enabled) {
        container.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
        usernameEdit.setEnabled(!enabled);
        passwordEdit.setEnabled(!enabled);
        okButton.setEnabled(!enabled);
    }

    @Override
    public void onDestroy() {
        if (request != null) {
            request.cancel();
        }
        super.onDestroy();
    }

    public void active() {
        checkLoginState();
    }

    /**
     * An account is built from the terminal configuration only when both code and password are
     * non-empty, so account may still be null when passed to isGuest. The guest flag is stored
     * first and then read back to choose between the dialog and autoLogin.
     */
    private void checkLoginState() {
        FragmentActivity activity = getActivity();
        Account account = AuthAccountManager.findAuthAccount(activity);
        if (account == null) {
            Terminal terminal = TerminalConfig.readTerminalConfig(getActivity());
            if (terminal != null && !TextUtils.isEmpty(terminal.code) && !TextUtils.isEmpty(terminal.password)) {
                account = buildAccount(terminal);
            }
        }
        boolean isGuest = AuthAccountManager.isGuest(activity, account);
        GuestLoginUtil.enableGuestLogin(getActivity(), isGuest);
        if (GuestLoginUtil.enableGuestLogin(getActivity())) {
            boolean isSetupFormal = TerminalConfig.isSetupFormalTerminal(getActivity());
            // The dialog cannot be cancelled, so the user must pick a test login, account
            // selection or closing the activity. The setup button's label depends on whether a
            // formal terminal is already set up.
            new AlertDialog.Builder(getActivity()).setTitle("Acme移动ERP")
                    .setMessage(R.string.server_account_guest_login_alert_msg).setCancelable(false)
                    .setNeutralButton(R.string.server_account_guest_login_alert_btn_test, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            loginAsTest();
                        }
                    }).setPositiveButton(isSetupFormal
                    ? R.string.server_account_guest_login_alert_btn_setup_exist : R.string.server_account_guest_login_alert_btn_setup,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            chooseAccount();
                        }
                    }).setNegativeButton(R.string.server_account_guest_login_alert_btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getActivity().finish();
                }
            }).create().show();
        } else {
            autoLogin();
        }
    }

    /**
     * Lists stored accounts other than guests, with the first one preselected. Choosing one fills
     * in and submits its credentials. The new-account button falls back to autoLogin, as does
     * having no such accounts.
     */
    private void chooseAccount() {
        Account[] accounts = AuthAccountManager.findAuthAccountsFilterGuest(getActivity());
        if (accounts != null && accounts.length > 0) {
            AccountListDialogBuilder builder = new AccountListDialogBuilder(getActivity());
            builder.setAccountItems(accounts, 0, new AccountListDialogBuilder.OnAccountSelectedListener() {
                @Override
                public void onAccountSelected(Account account) {
                    isTestAuth(false);
                    String username = AuthAccountManager.getUserName(getActivity(), account);
                    String password = AuthAccountManager.getPassword(getActivity(), account);
                    fillAccount(username, password);
                    doLogin(username, password, true);
                }
            }).setTitle("是否使用已授权的应用账户").setPositiveButton("新的账户", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    autoLogin();
                }
            }).create().show();
        } else {
            autoLogin();
        }
    }
}
