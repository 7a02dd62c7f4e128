/*
 * Shows the server account as a settings row whose title and summary follow one of four login
 * states, and turns clicks into the matching dialog. checkAccount reads the stored account and
 * password and logs in through AuthHandler. The login callbacks, the login dialog's success and
 * the logout action all end in updateState, which writes loginState and redraws the row.
 * loginState is the value shared between the click listener and the redraw, and a registered
 * ServerAcountListener is told about each login result and logout. When the preference is not
 * persistent, the state is also carried through instance-state saving.
 */
package com.welritor.erp.library.ui.preference;

import android.accounts.Account;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.welritor.erp.library.account.AuthAccountManager;
import com.welritor.erp.library.account.AuthHandler;
import com.welritor.erp.library.account.LoginCallback;
import com.welritor.erp.library.ui.widget.DialogFragmentListener;
import com.welritor.erp.library.utils.ToastHandler;

public class PreferenceForServerAccount extends Preference {

    /**
     * 服务器账户改变或者登录、注销的监听器
     */
    public interface ServerAcountListener {
        /**
         * 当账户改变时
         *
         * @param isLogin 是否登录
         */
        void onAccountChanged(boolean isLogin);
    }

    // 登录状态：-1 离线，0 未配置账户，1 在线，2 正在登录
    private int loginState = 0;

    public ServerAcountListener mListener;

    /**
     * Holds a single listener: a later call replaces the earlier one, and passing null turns
     * notifications off.
     */
    public void registServerAccountListener(ServerAcountListener mListener) {
        this.mListener = mListener;
    }

    public PreferenceForServerAccount(Context context) {
        this(context, null);
    }

    public PreferenceForServerAccount(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Online opens the change-or-logout dialog. Offline fills the login dialog with
                // the stored account name and password so the user can log in again, or leaves it
                // blank when no account is stored. Any other state value opens an empty login
                // dialog.
                switch (loginState) {
                    case 1:
                        showChangeAccountDialog();
                        break;
                    case -1:
                        Account account = AuthAccountManager.findAuthAccount(getContext());
                        if (account != null) {
                            showLoginDialog(account.name, AuthAccountManager.getPassword(getContext(), account));
                        } else {
                            showLoginDialog("", "");
                        }
                        break;
                    default:
                        showLoginDialog("", "");
                        break;
                }
                // Returning true marks the click as handled.
                return true;
            }


        });

    }

    /**
     * 显示用户信息改变对话框，用户可以通过该对话框更换服务器用用户、或者注销当前
     */
    private void showChangeAccountDialog() {

        // Offers three choices: replace the account by opening an empty login dialog, log out, or
        // just close this dialog.
        new AlertDialog.Builder(getContext())
                .setTitle("账户信息")
                .setMessage("已配置账户信息，是否更换另一个账户？")
                .setPositiveButton("更换", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //更换账户
                        showLoginDialog("", "");
                    }
                }).setNeutralButton("注销当前账户", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //注销当前账户
                logoutAccount();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(true).create().show();


    }

    /**
     * Only a true result is acted on here, so closing the login dialog with cancel leaves the row
     * unchanged; a successful login goes through notifyLoginResult(true), which sets the row
     * online and tells the listener.
     */
    private void showLoginDialog(String username, String password) {

        ServerAccountLoginDialog loginDialog = new ServerAccountLoginDialog(getContext());
        loginDialog.registServerAccountLoginListener(new DialogFragmentListener() {
            @Override
            public void onDialogClosed(boolean result) {
                if (result) {
                    //登录成功了
                    notifyLoginResult(true);
                }
            }
        });
        loginDialog.setLoginInfo(username, password);

        loginDialog.show();
    }

    /**
     * 注销当前账户
     */
    private void logoutAccount() {

        //清空账户
        AuthHandler.clearAuthAccount();

        // State 0 redraws the row as unconfigured, and the listener gets false, the same value a
        // failed login sends.
        updateState(0);
        if (mListener != null) {
            mListener.onAccountChanged(false);
        }
    }

    /**
     * Sets loginState first and then redraws. The title is read fresh from the stored account on
     * every call, so it follows the latest login or logout. A state value outside -1, 1 and 2
     * falls into the unconfigured branch.
     */
    private void updateState(int state) {

        this.loginState = state;

        final Account account = AuthAccountManager.findAuthAccount(getContext());

        switch (this.loginState) {
            case -1:

                setEnabled(true);
                // A missing account gives an empty title rather than a null dereference.
                setTitle(account != null ? account.name : "");
                setSummary("（离线）\t点击重新登录服务器");
                break;
            case 1:

                setEnabled(true);
                setTitle(account != null ? account.name : "");
                setSummary("（在线）");

                break;
            case 2:

                // Disabling the row while a login is running stops it from taking clicks, so no
                // second dialog can open.
                setEnabled(false);
                setTitle(account != null ? account.name : "");
                setSummary("正在登录中...");

                break;
            default:
                setEnabled(true);
                setTitle("未配置账户信息");
                setSummary("");
                break;
        }
    }


    /**
     * 检查账户和登录状态
     */
    public void checkAccount() {

        Account account = AuthAccountManager.findAuthAccount(getContext());

        // No stored account, or a stored account with an empty password, both end in state 0
        // without contacting the server.
        if (account == null) {
            updateState(0);

        } else {
            final String pwd = AuthAccountManager.getPassword(getContext(), account);
            if (TextUtils.isEmpty(pwd)) {
                updateState(0);
                return;
            }
            // Success sets state 1. Both onError and onFailure show the second string as an error
            // toast and then fall back through notifyLoginResult(false).
            AuthHandler.login(account.name, pwd, new LoginCallback() {
                @Override
                public void onSuccess(String s) {
                    notifyLoginResult(true);
                }

                @Override
                public void onError(String s, String s1) {
                    ToastHandler.showError(getContext(), s1);
                    notifyLoginResult(false);
                }

                @Override
                public void onFailure(String s, String s1) {
                    ToastHandler.showError(getContext(), s1);
                    notifyLoginResult(false);
                }
            }, false);

        }

    }

    /**
     * Example: a failed login with a stored account gives state -1 (offline, tap to retry), and
     * with no stored account it gives 0; success always gives 1. The listener then gets the raw
     * boolean result, not the state number.
     */
    private void notifyLoginResult(boolean result) {
        int state;
        if (!result) {
            state = (AuthAccountManager.findAuthAccount(getContext()) == null ? 0 : -1);
        } else {
            state = 1;
        }
        updateState(state);
        if (mListener != null) {
            mListener.onAccountChanged(result);
        }
    }


    /**
     * Writes loginState after the base state, and the Parcel constructor reads it back in that
     * same order; the two must stay in step.
     */
    private static class SavedState extends BaseSavedState {
        int loginState;

        public SavedState(Parcel source) {
            super(source);
            loginState = source.readInt();

        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(loginState);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Parcelable needs this static CREATOR to rebuild the saved state from a Parcel.
         */
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        final Parcelable superState = super.onSaveInstanceState();
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.loginState = loginState;

        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The class must match exactly, so any other state object is passed to the base class
        // unchanged.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Only the field is set here; the title, summary and enabled flag change the next time
        // updateState runs.
        loginState = myState.loginState;
    }
}
