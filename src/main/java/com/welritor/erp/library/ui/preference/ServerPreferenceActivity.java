/*
 * Builds a server setup screen in code and chains its steps so each one's state drives the next:
 * server account, then authorization, then facade URL, then app database. Every step after the
 * account starts disabled, and each listener updates the following step while resetting or
 * disabling those after it, so a change upstream never leaves a stale later step active. The
 * account step is enabled and checked only after the whole screen exists. A final category holds a
 * persisted switch named EnableGuestLogin that can veto being turned on. The activity hosts the
 * fragment under a toolbar whose up button finishes it.
 */
package com.welritor.erp.library.ui.preference;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.welritor.erp.library.R;
import com.welritor.erp.library.account.AuthAccountManager;
import com.welritor.erp.library.ui.BaseActivity;
import com.welritor.erp.library.utils.ToastHandler;

public class ServerPreferenceActivity extends BaseActivity {

    public static class ServerPreferenceFragment extends PreferenceFragment {
        private PreferenceForServerAccount serverAccountPreference;
        private PreferenceForAuthorize authorizePreference;
        private PreferenceForFacadeUrlList facadeUrlPreference;
        private PreferenceForAppDatabase appDatabasePreference;

        /**
         * Order matters: createScreen assigns all four preference fields, and the listeners that
         * initServerAccount can trigger dereference the authorize, facade URL and database fields.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            setPreferenceScreen(createScreen());
            initServerAccount();
        }

        private PreferenceScreen createScreen() {
            Activity activity = getActivity();
            PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(activity);
            addServerAccountCategory(preferenceScreen);
            addAuthorizeCategory(preferenceScreen);
            addAppConfigCategory(preferenceScreen);
            addOtherCategory(preferenceScreen);
            return preferenceScreen;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        /**
         * The account preference was created disabled, so it becomes usable only here, after the
         * screen is attached.
         */
        private void initServerAccount() {
            serverAccountPreference.setEnabled(true);
            serverAccountPreference.checkAccount();
        }

        private void addServerAccountCategory(PreferenceScreen preferenceScreen) {
            //-----------------------信息服务器相关配置------------------------
            Activity activity = getActivity();
            PreferenceCategory category = new PreferenceCategory(activity);
            category.setTitle(R.string.pc_title_serveraccount);
            preferenceScreen.addPreference(category);
            serverAccountPreference = new PreferenceForServerAccount(activity);
            serverAccountPreference.setEnabled(false);
            serverAccountPreference.registServerAccountListener(new PreferenceForServerAccount.ServerAcountListener() {
                @Override
                public void onAccountChanged(boolean hasAccount) {
                    updateAccountState(hasAccount);
                }
            });
            category.addPreference(serverAccountPreference);
        }

        /**
         * Any account change restarts the chain below it. With hasAccount true, authorization is
         * re-checked while the facade URL is disabled and reset and the database gets
         * setup(false). Later steps come back only through the authorize and facade URL listeners.
         */
        private void updateAccountState(boolean isSetupAccount) {
            updateAuthorize(isSetupAccount);
            updateFacadeUrl(false);
            updateAppDatabase(false);
        }

        /**
         * The account flag is passed on before either branch, so checkAuthorize or rest both see
         * the current account state.
         */
        private void updateAuthorize(boolean isSetupAccount) {
            authorizePreference.isSetupAccount(isSetupAccount);
            if (isSetupAccount) {
                authorizePreference.checkAuthorize();
            } else {
                authorizePreference.rest();
            }
        }

        /**
         * Enabled state follows the flag, so without authorization the URL list is reset and
         * cannot be edited.
         */
        private void updateFacadeUrl(boolean isSetupAuthorize) {
            facadeUrlPreference.setEnabled(isSetupAuthorize);
            if (isSetupAuthorize) {
                facadeUrlPreference.setup();
            } else {
                facadeUrlPreference.rest();
            }
        }

        private void updateAppDatabase(boolean isSetupFacadeUrl) {
            appDatabasePreference.setup(isSetupFacadeUrl);
        }

        private void addAuthorizeCategory(PreferenceScreen preferenceScreen) {
            //-----------------------系统授权选中------------------------
            Activity activity = getActivity();
            PreferenceCategory category = new PreferenceCategory(activity);
            category.setTitle(R.string.pc_title_authorize);
            preferenceScreen.addPreference(category);
            authorizePreference = new PreferenceForAuthorize(activity);
            authorizePreference.setEnabled(false);
            authorizePreference.registAuthorizeListener(new PreferenceForAuthorize.AuthorizeListener() {
                @Override
                public void onAuthorizeStatusChanged(boolean isAuthorize) {
                    // Authorization opens or resets the URL step, but the database step stays off
                    // until the URL listener reports a completed setup.
                    updateFacadeUrl(isAuthorize);
                    updateAppDatabase(false);
                }
            });
            category.addPreference(authorizePreference);
        }

        private void addAppConfigCategory(PreferenceScreen preferenceScreen) {
            //-----------------------应用连接服务器配置------------------------
            PreferenceCategory category = new PreferenceCategory(getActivity());
            category.setTitle(getString(R.string.pc_title_app_config));
            preferenceScreen.addPreference(category);
            facadeUrlPreference = new PreferenceForFacadeUrlList(getActivity());
            facadeUrlPreference.setEnabled(false);
            facadeUrlPreference.registFacadeUrlListener(new PreferenceForFacadeUrlList.FacadeUrlListener() {
                @Override
                public void onFacadeUrlChanged(boolean isSetup) {
                    updateAppDatabase(isSetup);
                }
            });
            category.addPreference(facadeUrlPreference);
            //-----------------------应用数据库选择------------------------
            appDatabasePreference = new PreferenceForAppDatabase(getActivity());
            appDatabasePreference.setEnabled(false);
            category.addPreference(appDatabasePreference);
        }

        private void addOtherCategory(PreferenceScreen preferenceScreen) {
            PreferenceCategory category = new PreferenceCategory(getActivity());
            category.setTitle("其他");
            preferenceScreen.addPreference(category);
            //是否启用演示系统
            SwitchPreference preference = new SwitchPreference(getActivity());
            // Persistent with default true, so the switch starts on until the user changes it, and
            // the value is kept under this key in the preference manager's shared preferences.
            preference.setDefaultValue(true);
            preference.setKey("EnableGuestLogin");
            preference.setTitle("是否启用演示系统");
            preference.setSummaryOn("启用");
            preference.setSummaryOff("关闭");
            preference.setPersistent(true);
            // Returning false rejects the change and keeps the stored value. Turning the switch
            // off is always accepted.
            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Turning on with no account sends the user to the home screen and finishes
                    // this activity, but still returns true, so the on value is saved. Turning on
                    // with a non-guest account shows a message and returns false, so the switch
                    // stays off.
                    if ((Boolean) newValue) {
                        Account account = AuthAccountManager.findAuthAccount(getActivity());
                        if (account == null) {
                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                            startMain.addCategory(Intent.CATEGORY_HOME);
                            startActivity(startMain);
                            getActivity().finish();
                            return true;
                        } else {
                            if (!AuthAccountManager.isGuest(getActivity(), account)) {
                                ToastHandler.showMessageLong(getActivity(), "已配置账户信息,演示系统被禁用.如需开启,请注销账户信息,并且重启应用.");
                                return false;
                            }
                        }
                    }
                    return true;
                }
            });
            category.addPreference(preference);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar actionBarToolbar = getActionBarToolbar();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("设置向导");
        actionBarToolbar.setNavigationIcon(R.drawable.ic_up);
        actionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // On recreation the FragmentManager restores the existing fragment, so it is added only on
        // first creation to avoid a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new ServerPreferenceFragment()).commit();
        }
    }
}
