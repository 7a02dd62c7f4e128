/*
 * Collects an account name and password and logs in through AuthHandler. The login button checks
 * both fields, locks itself while the request runs, and on success closes the dialog and reports
 * true to the registered DialogFragmentListener. On error or failure it unlocks and shows the
 * message so the user can try again. Cancel closes the dialog and reports false.
 */
package com.welritor.erp.library.ui.preference;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welritor.erp.library.R;
import com.welritor.erp.library.account.AuthHandler;
import com.welritor.erp.library.account.LoginCallback;
import com.welritor.erp.library.ui.widget.DialogFragmentListener;
import com.welritor.erp.library.utils.ToastHandler;

public class ServerAccountLoginDialog extends Dialog {

    private DialogFragmentListener loginListener;

    private EditText usernameInput;
    private EditText passwordInput;
    private Button loginButton;

    public ServerAccountLoginDialog(Context context) {
        super(context);

        setTitle("登录账户信息");

        // Inflated with no parent; setContentView below attaches it to the dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_server_account_login, null, false);
        usernameInput = view.findViewById(R.id.server_account_username);
        passwordInput = view.findViewById(R.id.server_account_password);


        view.findViewById(R.id.server_account_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (loginListener != null) {
                    loginListener.onDialogClosed(false);
                }
            }
        });

        loginButton = view.findViewById(R.id.server_account_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                doLogin();
            }
        });

        setContentView(view);
    }

    /**
     * Works any time after construction because the inputs are bound in the constructor;
     * PreferenceForServerAccount uses it to fill in stored credentials.
     */
    public void setLoginInfo(String username, String password) {
        usernameInput.setText(username);
        passwordInput.setText(password);
    }

    /**
     * Replaces any earlier listener; with none set, the dialog still closes but reports nothing.
     */
    public void registServerAccountLoginListener(DialogFragmentListener listener) {
        this.loginListener = listener;
    }

    /**
     * 校验输入是否合法
     *
     * @param username
     * @param pwd
     * @return
     */
    private boolean validateInput(String username, String pwd) {
        // Checks the fields in order and stops at the first empty one, so only one toast appears.
        // Input made only of spaces passes, because TextUtils.isEmpty checks only the length.
        if (TextUtils.isEmpty(username)) {
            ToastHandler.showMessage(getContext(), "客户代码不能为空");
            return false;
        }

        if (TextUtils.isEmpty(pwd)) {
            ToastHandler.showMessage(getContext(), "密码不能为空");
            return false;
        }

        return true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void setLoginInProgress(boolean login) {
        if (login) {
            // Disabling the button keeps a second tap from starting another login while one is
            // still pending.
            loginButton.setEnabled(false);
            loginButton.setText(R.string.server_account_btn_login_ing);
        } else {
            loginButton.setEnabled(true);
            loginButton.setText(R.string.server_account_btn_login);
        }
    }

    private void doLogin() {
        String username = usernameInput.getText().toString();
        String pwd = passwordInput.getText().toString();

        if (!validateInput(username, pwd)) {
            return;
        }

        setLoginInProgress(true);

        // Each callback first unlocks the button. Only success closes the dialog and reports true;
        // errors show the second string and keep the entered values for another try.
        AuthHandler.login(username, pwd, new LoginCallback() {
            @Override
            public void onSuccess(String s) {
                setLoginInProgress(false);
                dismiss();
                if (loginListener != null) {
                    loginListener.onDialogClosed(true);
                }
            }

            @Override
            public void onError(String s, String s1) {
                setLoginInProgress(false);
                ToastHandler.showError(getContext(), s1);
            }

            @Override
            public void onFailure(String s, String s1) {
                setLoginInProgress(false);
                ToastHandler.showError(getContext(), s1);
            }
        }, false);

    }
}
