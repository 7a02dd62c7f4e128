/*
 * Runs the login guide as a chain of fragments that replace one another in R.id.pager. The chain
 * is authentication, device authentication, facades, app update and login; the last step hands off
 * to the subclass's home screen. Each step's forward callback builds the next fragment. It passes
 * along the step's test-auth flag as an argument, so the flag set at the first step carries
 * through. All steps share one progress view that they toggle through their callbacks. Subclasses
 * supply the icon, name and the home and settings navigation.
 */
package com.welritor.erp.library.ui.verify;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.UIUtils;
import com.welritor.erp.library.utils.NetworkUtils;
import com.welritor.erp.library.utils.VersionUtil;

public abstract class GuideBaseActivity extends AppCompatActivity {

    private View progressView;

    private TextView versionView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The soft input mode is set on the window so the keyboard pans the layout rather than
        // resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_base_layout);

        // This must run after setContentView, because it looks up views in
        // activity_login_base_layout. The icon and name come from the subclass hooks.
        bindAppInfo();

        versionView = findViewById(R.id.app_version);
        progressView = findViewById(R.id.pager_progress);

        showVersion(versionView);

        boolean hasNetwork = NetworkUtils.detect(this);

        if (hasNetwork == false) {
            // The dialog cannot be cancelled. "设置" opens the wireless settings and then finishes;
            // "退出" just finishes. Either way, no fragment is shown without a network.
            new AlertDialog.Builder(this).setMessage("检测到设备无可用网络,无法使用应用.")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int btnID) {
                            Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
                            startActivity(intent);
                            finish();
                        }
                    })
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int btnID) {
                            finish();
                        }
                    })
                    .setCancelable(false).create().show();
        } else {
            // The progress view is shown before the first step. Steps hide it again through
            // onChangeProgressState.
            setProgressVisible(true);
            showAuthFragment();
        }
    }

    /**
     * This is the first step: going back here finishes the activity.
     */
    private void showAuthFragment() {
        final GuideFragment fragment = new LoginAuthFragment();
        fragment.setCallback(new GuideFragment.GuideCallback() {
            @Override
            public void onChangeProgressState(boolean visibility) {
                setProgressVisible(visibility);
            }

            @Override
            public void onGoForward() {
                // runOnUiThread makes the fragment transaction run on the main thread, whichever
                // thread calls onGoForward.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // isTestAuth is read when forward is called, so the flag this step holds
                        // at that moment is what the next step receives.
                        showDeviceAuthFragment(fragment.isTestAuth());
                    }
                });
            }

            @Override
            public void onGoBack() {
                GuideBaseActivity.this.finish();
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.pager, fragment).commit();
    }

    /**
     * This is the second step: going back restarts from the authentication step.
     */
    private void showDeviceAuthFragment(boolean testAuth) {
        final GuideFragment fragment = new LoginDeviceAuthFragment();
        Bundle arg = new Bundle();
        arg.putBoolean(GuideFragment.ARGUMENT_KEY_IS_TEST_AUTH, testAuth);
        fragment.setArguments(arg);
        fragment.setCallback(new GuideFragment.GuideCallback() {
            @Override
            public void onChangeProgressState(boolean visibility) {
                setProgressVisible(visibility);
            }

            @Override
            public void onGoForward() {
                showFacadesFragment(fragment.isTestAuth());
            }

            @Override
            public void onGoBack() {
                showAuthFragment();
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.pager, fragment).commit();
    }

    /**
     * This is the third step: going back also returns to the authentication step, not to device
     * authentication.
     */
    private void showFacadesFragment(boolean testAuth) {
        final GuideFragment fragment = new LoginFacadesFragment();
        Bundle arg = new Bundle();
        arg.putBoolean(GuideFragment.ARGUMENT_KEY_IS_TEST_AUTH, testAuth);
        fragment.setArguments(arg);
        fragment.setCallback(new GuideFragment.GuideCallback() {
            @Override
            public void onChangeProgressState(boolean visibility) {
                setProgressVisible(visibility);
            }

            @Override
            public void onGoForward() {
                showAppUpdateFragment(fragment.isTestAuth());
            }

            @Override
            public void onGoBack() {
                showAuthFragment();
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.pager, fragment).commit();
    }

    /**
     * Forward and back both lead to the login step, so this step never ends the flow or returns to
     * an earlier step.
     */
    private void showAppUpdateFragment(boolean testAuth) {
        final GuideFragment fragment = new LoginAppUpdateFragment();
        Bundle arg = new Bundle();
        arg.putBoolean(GuideFragment.ARGUMENT_KEY_IS_TEST_AUTH, testAuth);
        fragment.setArguments(arg);
        fragment.setCallback(new GuideFragment.GuideCallback() {
            @Override
            public void onChangeProgressState(boolean visibility) {
                setProgressVisible(visibility);
            }

            @Override
            public void onGoForward() {
                showLoginFragment(fragment.isTestAuth());
            }

            @Override
            public void onGoBack() {
                showLoginFragment(fragment.isTestAuth());
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.pager, fragment).commit();
    }

    /**
     * This is the final step. LoginFragment takes its own callback type, which adds a settings
     * hook. Forward hands off to onGoHomeActivity, and back finishes the activity.
     */
    private void showLoginFragment(boolean testAuth) {
        LoginFragment loginFragment = new LoginFragment();
        Bundle arg = new Bundle();
        arg.putBoolean(GuideFragment.ARGUMENT_KEY_IS_TEST_AUTH, testAuth);
        loginFragment.setArguments(arg);
        loginFragment.setLoginCallback(new LoginFragment.LoginGuideCallback() {
            @Override
            public void onGoSetting() {
                onGoSettingActivity();
            }

            @Override
            public void onChangeProgressState(boolean visibility) {
                setProgressVisible(visibility);
            }

            @Override
            public void onGoForward() {
                onGoHomeActivity();
            }

            @Override
            public void onGoBack() {
                GuideBaseActivity.this.finish();
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.pager, loginFragment).commit();
    }

    private void bindAppInfo() {
        ImageView appIconView = findViewById(R.id.my_appliction_icon);
        appIconView.setImageDrawable(onGetAppIconDrawable());

        TextView appNameView = findViewById(R.id.my_appliction_name);
        appNameView.setText(onGetAppNameString());
    }


    /**
     * The version reads, for example, "版本号 1.2(12)" for version name 1.2 and code 12. If the
     * package lookup throws, the text stays empty.
     */
    private void showVersion(TextView versionView) {
        String versionInfo = "";
        try {
            versionInfo = String.format("版本号 %s(%d)", VersionUtil.getVersionName(this), VersionUtil.getVersionCode(this));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionView.setText(versionInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event (repeat count 0) exits, through UIUtils.exitNoConfirm, and
        // the event is consumed. Repeats from a held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            UIUtils.exitNoConfirm(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setProgressVisible(boolean visibility) {
        // The null check covers a layout that has no pager_progress view.
        if (progressView != null) {
            progressView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    protected void tryClearSomeCookies() {

    }

    /**
     * 返回应用图标
     *
     * @return application icon
     */
    protected abstract Drawable onGetAppIconDrawable();

    /**
     * 返回应用名
     *
     * @return application name
     */
    protected abstract CharSequence onGetAppNameString();

    /**
     * 跳转到主界面
     */
    protected abstract void onGoHomeActivity();

    /**
     * 跳转到setting界面
     */
    protected abstract void onGoSettingActivity();

}
