/*
 * Collects the username and password for login, with a link to server settings and a selector for
 * the ERP account set. OnOkClick checks that both fields are filled and an account set is chosen;
 * doLogin then cancels any earlier login request and puts the button into its busy state. On
 * creation AccountController.removeWasteCookie runs, the inputs are enabled and the account set
 * label starts empty; onResume refreshes that label. Use setLoginCallback rather than setCallback,
 * because only it lets the settings link reach onGoSetting.
 */
package com.welritor.erp.library.ui.verify;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.account.AccountController;
import com.welritor.erp.library.account.RememberMe;
import com.welritor.erp.library.http.RmRequest;
import com.welritor.erp.library.ui.preference.AppDataBaseListFragment;
import com.welritor.erp.library.ui.preference.PreferenceObserver;
import com.welritor.erp.library.ui.preference.PreferenceSingChoiceListDialogFragment;
import com.welritor.erp.library.utils.AnimationHelper;
import com.welritor.erp.library.utils.ToastHandler;

public class LoginFragment extends GuideFragment {
    /**
     * Adds the settings link to the guide callbacks; setLoginCallback hands it to both the base
     * class and this fragment.
     */
    public interface LoginGuideCallback extends GuideCallback {

        void onGoSetting();
    }

    private EditText usernameEdit;
    private EditText passwordEdit;
    private CheckBox rememberCheck;
    private Button loginButton;
    private TextView databaseInfo;
    private View serverSettingView;

    private RmRequest loginRequest;

    /**
     * Typed reference used only for onGoSetting; it stays null if just the base setCallback was
     * used, and then the settings link does nothing.
     */
    private LoginGuideCallback guideCallback;

    /**
     * Refreshes the account set label when the observed preference changes.
     */
    private PreferenceObserver databaseObserver = new PreferenceObserver() {
        @Override
        public void onChanged() {
            refreshDatabaseInfo();
        }
    };
    /**
     * Reloads or clears the credential fields when the observed preference changes.
     */
    private PreferenceObserver rememberMeObserver = new PreferenceObserver() {
        @Override
        public void onChanged() {
            restoreRememberMe();
        }
    };

    /**
     * Registers the callback with the base class for navigation and keeps the typed reference for
     * the settings link.
     */
    public void setLoginCallback(LoginGuideCallback callback) {
        super.setCallback(callback);
        this.guideCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        usernameEdit = view.findViewById(R.id.lib_login_panle_username);
        passwordEdit = view.findViewById(R.id.lib_login_panle_password);
        rememberCheck = view.findViewById(R.id.login_rememberme);
        loginButton = view.findViewById(R.id.lib_login_panle_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnOkClick();
            }
        });

        databaseInfo = view.findViewById(R.id.app_database_info);
        // The label and the setup button share one listener, so either one opens the account set
        // list.
        View.OnClickListener listener = createDatabaseClickListener();
        databaseInfo.setOnClickListener(listener);
        view.findViewById(R.id.app_database_setup).setOnClickListener(listener);

        serverSettingView = view.findViewById(R.id.server_setting);
        serverSettingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (guideCallback != null) {
                    guideCallback.onGoSetting();
                }
            }
        });
        return view;
    }

    /**
     * Validation stops at the first failure. An empty username shakes that field and shows a
     * toast, an empty password is handled the same way, and a missing account set gets a toast;
     * doLogin runs only when all three checks pass. Whitespace-only input counts as filled, since
     * TextUtils.isEmpty only checks for null or zero length.
     */
    public void OnOkClick() {
        final String username = usernameEdit.getText().toString();
        final String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(username)) {
            usernameEdit.startAnimation(AnimationHelper.shakeAnmiation());
            ToastHandler.showMessage(getActivity(), "请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            passwordEdit.startAnimation(AnimationHelper.shakeAnmiation());
            ToastHandler.showMessage(getActivity(), "请输入密码");
            return;
        }
        if (!hasAccount()) {
            ToastHandler.showMessage(getActivity(), "请选择帐套");
            return;
        }
        doLogin(username, password);
    }

    private View.OnClickListener createDatabaseClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatabaseList();
            }
        };
    }

    private void showDatabaseList() {
        AppDataBaseListFragment fragment = new AppDataBaseListFragment();
        fragment.setOnPreferenceItemSelectedListener(new PreferenceSingChoiceListDialogFragment
                .OnPreferenceItemSelectedListener() {
            @Override
            public void onPreferenceItemSelected(Bundle data) {
                String title = data.getString("TITLE", "");
                String subTitle = data.getString("SUBTITLE", "");
                // A selection with an empty or missing SUBTITLE is rejected with a toast;
                // otherwise the label is refreshed.
                if (TextUtils.isEmpty(subTitle)) {
                    ToastHandler.showError(getActivity(), "无效的应用帐套配置,请重新选择!");
                } else {
                    refreshDatabaseInfo();
                }
            }
        });
        fragment.show(getActivity().getFragmentManager(), "dialog");
    }

    /**
     * Null or empty input shows the empty-state string; otherwise a value such as "A01" is shown
     * as "ERP帐套(A01)".
     */
    private void setDatabaseInfo(String data) {
        if (TextUtils.isEmpty(data)) {
            databaseInfo.setText(getString(R.string.login_erp_database_empty));
        } else {
            final String database = String.format("ERP帐套(%s)", data);
            databaseInfo.setText(database);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AccountController.removeWasteCookie(getActivity());
        // setInputsEnabled takes a lock flag, so false here enables every input.
        setInputsEnabled(false);
        // The label starts in its empty state until refreshDatabaseInfo or a selection changes it.
        setDatabaseInfo(null);
        active();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the label each time the fragment resumes.
        refreshDatabaseInfo();
    }

    @Override
    public void onDestroy() {
        // Cancels an outstanding login request before teardown.
        if (loginRequest != null) {
            loginRequest.cancel();
        }
        super.onDestroy();
    }


    /**
     * Cancels an earlier login request so two are never outstanding together, then shows the busy
     * label and disables the button.
     */
    private void doLogin(String username, String password) {
        if (loginRequest != null) {
            loginRequest.cancel();
        }
        setLoginBusy(true);
    }

    /**
     * Busy shows the in-progress label and disables the button; not busy restores the normal label
     * and enables the button.
     */
    private void setLoginBusy(boolean busy) {
        loginButton.setText(busy ? getString(R.string.login_in_ing) : getString(R.string.login_in));
        loginButton.setEnabled(!busy);
    }

    /**
     * Resets the label to its empty state only when isDatabaseLoaded is false; otherwise the
     * current label is left as it is.
     */
    private void refreshDatabaseInfo() {
        if (!isDatabaseLoaded()) {
            setDatabaseInfo(null);
        }
    }

    /**
     * With remember-me on and a saved pair returned, both fields are filled. With remember-me on
     * but no pair returned, the fields are left unchanged and the checkbox is cleared. With
     * remember-me off, both fields are emptied. The checkbox ends checked only when saved
     * credentials were actually filled in.
     */
    private void restoreRememberMe() {
        boolean rememberMe = RememberMe.isRememberMe(getActivity());
        if (rememberMe) {
            Pair<String, String> data = RememberMe.getRmemberMe(getActivity());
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
        rememberCheck.setChecked(rememberMe);
    }

    /**
     * The flag means locked: true disables both fields, the login button and the settings link,
     * and false enables them.
     */
    private void setInputsEnabled(boolean lock) {
        usernameEdit.setEnabled(!lock);
        passwordEdit.setEnabled(!lock);
        loginButton.setEnabled(!lock);
        serverSettingView.setEnabled(!lock);
    }

    private boolean hasAccount() {
        return true;
    }

    private boolean isDatabaseLoaded() {
        return false;
    }

    public void active() {
    }

}
