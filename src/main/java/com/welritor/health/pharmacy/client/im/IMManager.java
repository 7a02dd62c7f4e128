/*
 * Wraps the Tencent IM SDK's TIMManager in a lazily created singleton. init sets up the SDK,
 * forwards forced-offline, signature-expiry and connection events to an optional ImStatusListener,
 * and hands the SDK a user config that EventConfigurator and MessageObservable have both
 * processed. The login methods either pass the SDK callback straight through or, in
 * loginAndHandleErrors, record the result in loggedIn and turn failures into a blocking dialog on
 * the current activity. That dialog offers to exit or to retry with the credentials held by
 * AudioSession.
 */
package com.welritor.health.pharmacy.client.im;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.welritor.health.pharmacy.client.session.SessionManager;
import com.welritor.health.pharmacy.client.util.ActivityTracker;
import com.welritor.health.pharmacy.client.ui.activity.LoginActivity;
import com.welritor.health.pharmacy.client.ui.activity.WelcomeActivity;
import com.welritor.health.pharmacy.client.util.ToastUtils2;
import com.welritor.libtim.error.ErrorCodeMapper;
import com.welritor.libtim.event.EventConfigurator;
import com.welritor.libtim.event.MessageObservable;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushListener;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;

/**
 * IM登录与状态监听
 */
public class IMManager {
    private static final String TAG = "c";
    /**
     * Set only by the callback in loginAndHandleErrors: true after success, false after any error;
     * loginWithCallback and logout leave it unchanged.
     */
    public boolean loggedIn = false;

    private IMManager() {

    }

    private static volatile IMManager instance = null;

    public static IMManager getInstance() {
        if (instance == null) {
            synchronized (IMManager.class) {
                if (instance == null) {
                    instance = new IMManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化Sdk
     *
     * @param context        上下文
     * @param appId          sdkAppId
     * @param statusListener IMManager初始化监听
     */
    public void init(Context context, int appId, ImStatusListener statusListener) {

        // May be null; each forwarded callback checks it first, so with no listener the SDK events
        // are only logged.
        final ImStatusListener listener = statusListener;
        //设置SDK初始化配置
        TIMSdkConfig config = new TIMSdkConfig(appId);
        //打开sdk log
        config.setLogLevel(3);// 等级
        config.enableLogPrint(true);// 开打印

        TIMManager.getInstance().init(context, config);

        //设置消息离线推送通知接受监听器
        TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
            @Override
            public void handleNotification(TIMOfflinePushNotification notification) {

            }
        });

        //监听账号失效，票据过期等等
        TIMUserConfig config2 = new TIMUserConfig();
        // Both listeners are registered on config2, which takes effect only when setUserConfig
        // runs at the end of init. That happens after EventConfigurator and MessageObservable have
        // applied their settings, and the value MessageObservable returns is the one the SDK
        // receives.
        config2.setUserStatusListener(new TIMUserStatusListener() {

            @Override
            public void onForceOffline() {
                //被踢下线
                Log.i(TAG, "onForceOffline");
                if (listener != null) {
                    listener.onForceOffline();
                }
            }

            @Override
            public void onUserSigExpired() {
                //用户签名失效
                Log.e(TAG, "onUserSigExpired");
                if (listener != null) {
                    listener.onUserSigExpired();
                }
            }
        }).setConnectionListener(new TIMConnListener() {

            @Override
            public void onConnected() {
                Log.i(TAG, "onConnected");
                if (listener != null) {
                    listener.onConnected();
                }
            }

            @Override
            public void onDisconnected(int code, String desc) {
                Log.i(TAG, "onDisconnected" + code);
                if (listener != null) {
                    listener.onDisconnected(code, desc);
                }
            }

            @Override
            public void onWifiNeedAuth(String name) {
                Log.i(TAG, "onWifiNeedAuth");
                if (listener != null) {
                    listener.onWifiNeedAuth(name);
                }
            }
        });

        //基础配置需要监听的事件进行设置
        EventConfigurator.getInstance().configure(config2);

        //设置配置
        config2 = MessageObservable.getInstance().configure(config2);

        //消息设置
        TIMManager.getInstance().setUserConfig(config2);
    }

    /**登陆
     *
     * @param userId 用户名
     * @param usersig 用户票据
     * @param callback 回调
     */
    public void loginWithCallback(String userId, String usersig, TIMCallBack callback) {
        TIMManager.getInstance().login(userId, usersig, callback);
    }

    public void logout(TIMCallBack callback) {
        TIMManager.getInstance().logout(callback);
    }

    /**
     * Calls the SDK login with its own callback, so callers learn the outcome only through
     * loggedIn or the dialogs. The raw SDK code first goes through ErrorCodeMapper.mapCode. The
     * switch picks the message by the mapped value, while the text still shows the raw code and
     * description.
     */
    public void loginAndHandleErrors(String identifier, String userSig) {
        TIMManager.getInstance().login(identifier, userSig, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        loggedIn = false;

                        Log.e("imDebug",desc+"["+code+"]");

                        // Codes 1905, 1906, 1902, 1601, 1602, 1801, 1803, 1613 and 1802 each
                        // show a dialog with the message for their own group.
                        switch (ErrorCodeMapper.mapCode(code)) {
                            case 1905:
                            case 1906: {
                                String errMsgRemote = "远程服务验证失败,原因：[" + code + "]" + desc;
                                showErrorDialog("账号异常", errMsgRemote, true, false);
                                break;
                            }
                            case 1902: {
                                String errorMessage = "用户身份验证签名有误,原因：[" + code + "]" + desc;
                                showErrorDialog("账号异常", errorMessage, true, false);
                                break;
                            }
                            case 1601:
                            case 1602:
                            case 1801:
                            case 1803: {
                                String errMsg = "问诊模块加载失败,原因：[" + code + "]" + desc;
                                showErrorDialog("账号异常", errMsg, true, false);
                                break;
                            }
                            case 1613:
                            case 1802: {
                                String errMsgLoginTimout = "问诊模块登录超时,原因：[" + code + "]" + desc;
                                showErrorDialog("账号异常", errMsgLoginTimout, true, false);
                                break;
                            }
                            // Shows no dialog; instead it starts another login with the userId and
                            // userSign stored by AudioSession, and that attempt reports back
                            // through this same callback.
                            case 1806: {
                                AudioSession.Session session = AudioSession.getInstance().getSession();
                                loginAndHandleErrors(session.userId, session.userSign);
                                break;
                            }
                            // Any other mapped code gets the generic failure text, with a
                            // network-error note placed in front of it.
                            default: {
                                String errMsgDefault = "登录问诊服务失败,原因：[" + code + "]" + desc;
                                showErrorDialog("账号异常", "网络错误,im模块无法正常使用" + errMsgDefault, true, false);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onSuccess() {
                        loggedIn = true;
                        Log.e("imDebug","im模块登录成功");
                    }
                }
        );
    }

    /**
     * 显示模块加载错误,并提供退出APP或重新登录选项
     *
     * @param title       标题
     * @param message     消息
     * @param recoverable 可恢复
     * @param cancelable  可取消
     */
    private void showErrorDialog(String title, String message, boolean recoverable, boolean cancelable) {

        // With a null message nothing is shown and the app does not exit.
        if (message == null) {
            return;
        }

        // The activity that ActivityTracker reports as current hosts the dialog; when there is
        // none, the else branch shows a toast and exits the app at once.
        Activity context = ActivityTracker.getInstance().getCurrentActivity();
        if (context != null) {

            // 这里截取掉登录页
            if(context instanceof WelcomeActivity || context instanceof LoginActivity){
                // On the welcome or login screen the error is dropped entirely: no dialog, no
                // toast and no exit.
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            // Every call in this class passes recoverable true and cancelable false, so the dialog
            // always offers both buttons and cannot be dismissed without choosing one.
            builder.setCancelable(cancelable);

            builder.setPositiveButton("退出APP", (dialog, which) -> {
                dialog.dismiss();
                SessionManager.getInstance().exitApp();
            });

            if (recoverable) {
                // The retry reads AudioSession when the button is tapped, so credentials saved
                // after the dialog appeared are the ones used.
                builder.setNegativeButton("重新登录", (dialog, which) -> {
                    dialog.dismiss();
                    AudioSession.Session session = AudioSession.getInstance().getSession();
                    loginAndHandleErrors(session.userId, session.userSign);
                });
            }
            builder.create().show();
        } else {
            // With no activity to host a dialog, a toast plus exit takes its place, so this path
            // offers no retry.
            ToastUtils2.showShortToast(message);
            SessionManager.getInstance().exitApp();
        }
    }
}
