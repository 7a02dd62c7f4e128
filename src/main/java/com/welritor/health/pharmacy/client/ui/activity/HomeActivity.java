/*
 * Hosts the main screen after login, choosing a tablet layout with member-lookup and action
 * fragments or a phone layout with a two-page pager and bottom navigation. On creation it binds
 * push and sets up the IM session, and it warns and exits when the installed package flavor does
 * not match the device type. It also registers a connectivity receiver, which onDestroy
 * unregisters. Each resume re-requests IM login and a parameter and token-version refresh through
 * the intent service. IM callbacks for forced offline and expired signatures lead to an account
 * dialog or a logout, and the back key needs two presses within two seconds to finish.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.gallebex.xgpush.PushManager;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.xrxbus.RxBus;
import com.welritor.android.rx.xrxbus.RxBusCenter;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.binding.MainNavigationBinding;
import com.welritor.health.pharmacy.client.broadcast.NetWorkStateReceiver;
import com.welritor.health.pharmacy.client.util.ActivityStackCleaner;
import com.welritor.health.pharmacy.client.util.ActivityTracker;
import com.welritor.health.pharmacy.client.util.PermissionChecker;
import com.welritor.health.pharmacy.client.im.AudioSession;
import com.welritor.health.pharmacy.client.im.IMManager;
import com.welritor.health.pharmacy.client.im.ImStatusListener;
import com.welritor.health.pharmacy.client.event.CodeMessageEvent;
import com.welritor.health.pharmacy.client.service.PCIntentService;
import com.welritor.health.pharmacy.client.session.SessionManager;
import com.welritor.health.pharmacy.client.ui.activity.base.KeepScreenActivity;
import com.welritor.health.pharmacy.client.ui.adapter.MyFragmentPagerAdapter;
import com.welritor.health.pharmacy.client.ui.fragment.ActionFragment;
import com.welritor.health.pharmacy.client.ui.fragment.ClientMemberFindFragment;
import com.welritor.health.pharmacy.client.ui.fragment.HomeFragment;
import com.welritor.health.pharmacy.client.ui.fragment.SettingFragment;
import com.welritor.health.pharmacy.client.util.ToastUtils2;
import com.welritor.health.pharmacy.client.util.UserSession2;
import com.welritor.health.pharmacy.client.weight.MainNavigationCell;
import com.tencent.imsdk.session.SessionWrapper;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends KeepScreenActivity {

    private MainNavigationBinding binding;
    private MyFragmentPagerAdapter pagerAdapter;
    private NetWorkStateReceiver networkStateReceiver = null;
    private int activityGuid = RxBusCenter.generateClassGuid();
    // 返回键监听
    private long lastBackPressTime = 0;
    @TargetApi(4)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_layout_home);
        // IM setup runs before the package check, so it still happens even when the warning dialog
        // later exits the app, since the dialog waits for the user.
        initImSession();
        // A package name containing "hd" marks the tablet build; a phone running that build, or a
        // tablet running another build, gets a dialog whose only button exits the app. The dialog
        // is cancelable, so dismissing it without the button leaves the app running.
        if (!AndroidUtilities.isTablet() ) {
            if ((getApplicationInfo().packageName).contains("hd")) {
                showPackageWarningDialog("安装包异常", "您当前手机安装的为hd版安装包，可能会导致显示异常，请卸载安装手机版安装包", false, true);
            }
        } else {
            if (! (getApplicationInfo().packageName).contains("hd")) {
                showPackageWarningDialog("安装包异常", "您当前手机安装的为手机版安装包，可能会导致显示异常，请卸载安装hd版安装包", false, true);
            }
        }
        if (AndroidUtilities.isTablet()) {
            setupTabletLayout();
        } else {
            setupPhoneLayout();
        }

        // 注册一个网络变化的receiver
        if (networkStateReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkStateReceiver = new NetWorkStateReceiver();
            registerReceiver(networkStateReceiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so IM login and both service requests are sent
        // again each time the screen returns to the front, using the credentials held in the
        // AudioSession singleton.
        AudioSession.Session session = AudioSession.getInstance().getSession();
        PCIntentService.startLoginIm(this, session.userId, session.userSign);
        PCIntentService.startTcosParams(HomeActivity.this);
        PCIntentService.startTokenVersion(HomeActivity.this);
    }

    private void setupTabletLayout() {
        binding.actionBar.setBackButtonImage(R.mipmap.ic_exit_24dp);
        binding.actionBar.setTitle("自助问诊");
        // Menu item id 0 is the settings icon; the action bar reports the back button as id -1,
        // handled below.
        binding.actionBar.createMenu().addItem(0, R.drawable.drawer_settings_icon);
        binding.actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                switch (id) {
                    case -1: {
                        // On a tablet, leaving goes through the permission check, which finishes
                        // the activity only when permission is granted; otherwise the activity
                        // finishes at once.
                        if (AndroidUtilities.isTablet()) {
                            checkPermission();
                        } else {
                            finish();
                        }
                    }
                    break;
                    case 0:
                        Intent intent = new Intent(HomeActivity.this, SettingActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });

        // Two separate transactions fill the find-member and new-member containers; replace swaps
        // out any fragment already in each container.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.find_member, new ClientMemberFindFragment())
                .commit();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.new_member, new ActionFragment())
                .commit();
    }

    private void setupPhoneLayout() {
        binding.titleView.setText(UserSession2.getInstance()
                .getUser().getSHOPNAME());

        // titles, fragments, normalIcon and selectedIcon are parallel by index, with 0 for home
        // and 1 for settings, so adding a page means extending all four together.
        final List<String> titles = new ArrayList<>();
        titles.add("首页");
        titles.add("设置");

        List<Fragment> fragments = new ArrayList<>();

        fragments.add(HomeFragment.newInstance());
        fragments.add(new SettingFragment());

        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        binding.viewPager.setAdapter(pagerAdapter);

        final List<MainNavigationCell.NavigationItem> navItems = new ArrayList<>();
        final int[] normalIcon = new int[]{
                R.drawable.icon_home_normal_20dp,
                R.drawable.icon_home_setting_normal_20dp};

        final int[] selectedIcon = new int[]{
                R.drawable.icon_home_selected_20dp,
                R.drawable.icon_home_setting_selected_20dp};

        binding.memberNavigation.setTabTextSize(12f);
        // The first item is built outside the loop so it can start selected, matching the pager's
        // initial page 0.
        MainNavigationCell.NavigationItem home = new MainNavigationCell.NavigationItem();
        home.setName(titles.get(0));
        home.setNormalColor(R.color.gray_text2);
        home.setSelectedColor(R.color.colorPrimary);
        home.setNormalIcon(normalIcon[0]);
        home.setSelectedIcon(selectedIcon[0]);
        home.setSelected(true);
        navItems.add(home);
        for (int i = 1; i < titles.size(); i++) {
            MainNavigationCell.NavigationItem item = new MainNavigationCell.NavigationItem();
            item.setName(titles.get(i));
            item.setNormalColor(R.color.gray_text2);
            item.setSelectedColor(R.color.colorPrimary);
            item.setNormalIcon(normalIcon[i]);
            item.setSelectedIcon(selectedIcon[i]);
            navItems.add(item);
        }

        binding.memberNavigation.addItems(navItems);

        // Tab taps move the pager, and the page listener below moves the tab highlight, so both
        // stay in step whichever one the user touches.
        binding.memberNavigation.setOnTabClickListener(index -> binding.viewPager.setCurrentItem(index));

        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                binding.memberNavigation.setSelectedTab(position);
                // The shop name stays as the title when present; only an empty shop name lets the
                // page title replace it.
                if (TextUtils.isEmpty(UserSession2.getInstance()
                        .getUser().getSHOPNAME())) {
                    binding.titleView.setText(titles.get(position));
                }
            }
        });
    }

    private void initImSession() {
        // Binds the push account to the user's IM id before IM itself is initialised.
        PushManager.getInstance().bindAccount(HomeActivity.this, UserSession2.getInstance().getUser().getImId());

        AudioSession.Session session = AudioSession.getInstance().getSession();
        // IMManager is initialised only in the main process, with the app id taken from the
        // AudioSession.
        if (SessionWrapper.isMainProcess(getApplicationContext())) {
            IMManager.getInstance()
                    .init(getApplicationContext(), session.appId, new ImStatusListener() {
                        @Override
                        public void onForceOffline() {
                            // 被其他终端踢下线
                            super.onForceOffline();
                            // The event is posted on the default RxBus whatever the login state;
                            // the dialog appears only if IMManager still marks the user as logged
                            // in.
                            RxBus.getDefault()
                                    .post(new CodeMessageEvent(1806, "onForceOffline"));
                            if (IMManager.getInstance().loggedIn) {
                                showAccountErrorDialog("账号异常", "账号在其他设备登录, 请重新登录", true);
                            }
                        }

                        @Override
                        public void onUserSigExpired() {
                            // 用户签名过期，登录过期
                            super.onUserSigExpired();
                            // An expired signature logs out through SessionManager with only a
                            // toast and no dialog.
                            ToastUtils2.showShortToast("用户身份信息过期, 需重新登录");
                            SessionManager.getInstance()
                                    .logout();
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // The activity stack is cleaned before super.onDestroy(), and the receiver is unregistered
        // after it.
        ActivityStackCleaner.clean();
        super.onDestroy();

        unregisterReceiver(networkStateReceiver);
    }

    /**
     * Shows an alert on whichever activity ActivityTracker reports as current, which need not be
     * this one; confirming exits the app. cancel adds a 取消 button that only dismisses, and
     * cancelable controls whether back or an outside tap dismisses. With no tracked activity it
     * falls back to a toast and exits at once; a null message does nothing.
     */
    private void showPackageWarningDialog(String title, String message, boolean cancel, boolean cancelable) {
        if (message == null) {
            return;
        }

        Activity activity = ActivityTracker.getInstance()
                .getCurrentActivity();
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(cancelable);
            builder.setPositiveButton("确定", (dialogInterface, i) -> {
                dialogInterface.dismiss();
                SessionManager.getInstance()
                        .exitApp();
            });

            if (cancel) {
                builder.setNegativeButton("取消", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    return;
                });
            }

            AlertDialog errorDialog = builder.create();
            errorDialog.show();
        } else {
            ToastUtils2.showShortToast(message);
            SessionManager.getInstance()
                    .exitApp();
        }
    }

    /**
     * Like the package dialog but never cancelable, and skipped when the current activity is
     * WelcomeActivity or LoginActivity. 退出APP exits the app; with showRelogin a second button
     * instead retries IM login with the session's user id and signature.
     */
    private void showAccountErrorDialog(String title, String message, boolean showRelogin) {
        if (message == null) {
            return;
        }

        Activity activity = ActivityTracker.getInstance()
                .getCurrentActivity();
        if (activity != null) {
            if (activity instanceof WelcomeActivity || activity instanceof LoginActivity) {
                // no logged in, no dialog to quit app
                return;
            }

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton("退出APP", (dialogInterface, i) -> {
                dialogInterface.dismiss();
                SessionManager.getInstance()
                        .exitApp();
            });
            if (showRelogin) {
                builder.setNegativeButton("重新登录", (dialogInterface, i) -> {
                    dialogInterface.dismiss();

                    AudioSession.Session session = AudioSession.getInstance().getSession();
                    IMManager.getInstance()
                            .loginAndHandleErrors(session.userId, session.userSign);
                });
            }

            android.app.AlertDialog errorDialog = builder.create();
            errorDialog.show();
        } else {
            ToastUtils2.showShortToast(message);
            SessionManager.getInstance()
                    .exitApp();
        }
    }

    /**
     * Checks permission under the inherited classGuid; a grant finishes this activity, and a
     * denial shows a toast and keeps it open.
     */
    private void checkPermission() {
        new PermissionChecker(new PermissionChecker.PermissionCallback() {
            @Override
            public void onGranted() {
                finish();
            }

            @Override
            public void onDenied() {
                ToastCell.toast(HomeActivity.this, "您没有权限进行此项操作");
            }
        }).check(classGuid, this);

    }

    /**
     * 实现返回键功能
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a press at t=10000 stores the time and toasts. A second press at t=11500 is
        // 1500 later, under 2000, so the activity finishes; at t=12500 the gap of 2500 would reset
        // the timer and toast again. Returning true consumes the key so the default back handling
        // never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime < 2000) {
                finish();
            } else {
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(this, "再次点击退出程序", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
