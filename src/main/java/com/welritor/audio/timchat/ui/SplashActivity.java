/*
 * Shows the splash screen while the chat SDK starts. onCreate clears the app's notifications, goes
 * fullscreen and, from Android M on, asks for phone-state and storage permissions. init runs only
 * once both are held, whether they were already granted or granted through
 * onRequestPermissionsResult. init starts the SDK and a SplashPresenter that is given this
 * activity as its SplashView. navToHome logs in to IM with this activity as the TIMCallBack, so
 * the login result arrives in onSuccess, which opens HomeActivity, or in onError.
 */
package com.welritor.audio.timchat.ui;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.welritor.audio.R;
import com.welritor.audio.imview.NotifyDialog;
import com.welritor.audio.presentation.business.InitBusiness;
import com.welritor.audio.presentation.business.LoginBusiness;
import com.welritor.audio.presentation.event.FriendshipEvent;
import com.welritor.audio.presentation.event.GroupEvent;
import com.welritor.audio.presentation.event.MessageEvent;
import com.welritor.audio.presentation.event.RefreshEvent;
import com.welritor.audio.presentation.presenter.SplashPresenter;
import com.welritor.audio.presentation.viewfeatures.SplashView;
import com.welritor.audio.timchat.model.UserInfo;
import com.welritor.audio.timchat.utils.PushUtil;
import com.welritor.health.pharmacy.client.ui.activity.HomeActivity;
import com.tencent.TIMCallBack;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends FragmentActivity implements SplashView, TIMCallBack {

    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Stays null until init runs, so it is unset while the permission request is pending or after
     * it is denied.
     */
    SplashPresenter presenter;

    private int LOGIN_RESULT_CODE = 100;
    private int GOOGLE_PLAY_RESULT_CODE = 200;
    /**
     * Request code that onRequestPermissionsResult matches to resume or abandon startup.
     */
    private final int REQUEST_PHONE_PERMISSIONS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cancels every notification this app has posted, so tapping one that opened the splash
        // does not leave it in the tray.
        clearNotification();
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        // Holds only the permissions not yet granted, so the dialog never asks again for one the
        // user already gave.
        List<String> permissions = new ArrayList<>();
        // Below M, permissions are granted at install time and there is nothing to request, so
        // startup goes straight to init.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // With nothing missing, init runs now; otherwise it waits for the user's answer in
            // onRequestPermissionsResult.
            if (permissions.size() == 0) {
                init();
            } else {
                String[] args = permissions.toArray(new String[permissions.size()]);
                requestPermissions(args, REQUEST_PHONE_PERMISSIONS);
            }
        } else {
            init();
        }
    }

    @Override
    public void navToLogin() {
    }

    @Override
    public void navToHome() {
        // 初始化成功后登录
        FriendshipEvent.getInstance().init();
        GroupEvent.getInstance().init();
        LoginBusiness.loginIm(UserInfo.getInstance().getId(), UserInfo.getInstance().getUserSig(), this);
    }

    @Override
    public boolean isUserLogin() {
        // 判断是否登陆
        return UserInfo.getInstance().getId() != null;
    }

    @Override
    public void onError(int code, final String desc) {
        Log.e(TAG, "login error : code " + code + " " + desc);
        switch (code) {
            case 6208:
                // Clicking the dialog calls navToHome again, which registers the event singletons
                // again and starts a new login with the same credentials.
                new NotifyDialog().show(getString(R.string.kick_logout), getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        navToHome();
                    }
                });
                break;

            case 6200:
                Toast.makeText(this, getString(R.string.login_error_timeout), Toast.LENGTH_SHORT).show();
                navToLogin();
                break;
            default:
                Toast.makeText(this, getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                navToLogin();
                break;
        }
    }

    @Override
    public void onSuccess() {
        // The getInstance calls are made only for their side effect of creating these singletons
        // before the home screen opens.
        PushUtil.getInstance();
        MessageEvent.getInstance();

        Log.d(TAG, "imsdk env " + TIMManager.getInstance().getEnv());
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing removes the splash from the back stack, so Back from HomeActivity does not
        // return here.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult code:" + requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int [] grantResults){
        switch (requestCode){
            // Only the result of the first requested permission decides here. If it is denied, the
            // splash closes without initialising, as it does when the request is cancelled.
            case REQUEST_PHONE_PERMISSIONS:{
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this, getString(R.string.need_permission), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    init();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void init(){
        // The SDK log level comes from the private "data" preferences under "loglvl" and is stored
        // as a TIMLogLevel ordinal, with DEBUG as the default.
        SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
        int logLevel = pref.getInt("loglvl", TIMLogLevel.DEBUG.ordinal());

        // The SDK and RefreshEvent are set up before the presenter starts, so both exist before
        // any login is attempted.
        InitBusiness.start(getApplicationContext(), logLevel);
        RefreshEvent.getInstance();
        presenter = new SplashPresenter(this);
        presenter.start();
    }

    /**
     * Returns true when the process list includes an entry with this process's pid and a name
     * equal to the package name, meaning the code runs in the app's main process rather than in a
     * secondary one.
     */
    private boolean shouldMiInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    private void clearNotification(){
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
