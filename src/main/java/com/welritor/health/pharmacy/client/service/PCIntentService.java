/*
 * Background worker for three one-off jobs: IM login, cloud config refresh and token/version
 * checking. Callers use the static start methods, which wrap an action string and any extras in an
 * Intent. IntentService delivers each Intent to onHandleIntent on its worker thread, one at a
 * time. The login job is pushed onto a separate Timer thread with a delay. The version check sends
 * an async request whose callback may show a logout dialog or clear the activity stack.
 */
package com.welritor.health.pharmacy.client.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.health.pharmacy.client.session.SessionManager;
import com.welritor.health.pharmacy.client.util.ActivityStackCleaner;
import com.welritor.health.pharmacy.client.util.ActivityTracker;
import com.welritor.health.pharmacy.client.cloud.CloudConfigLoader;
import com.welritor.health.pharmacy.client.config.ApiConfig;
import com.welritor.health.pharmacy.client.im.IMManager;
import com.welritor.health.pharmacy.client.util.ToastUtils2;
import com.tencent.imsdk.TIMManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义一个类，继承IntentService，重写onHandleIntent
 */
public class PCIntentService extends IntentService {

    /**
     * Action strings route each Intent in onHandleIntent; only ACTION_LOGINIM carries the two
     * extras below.
     */
    private static final String ACTION_LOGINIM = "com.welritor.health.pharmacy.client.service.action.LOGINIM";
    private static final String ACTION_TCOS_PARAMS = "com.welritor.health.pharmacy.client.service.action.TCOS_PARAMS";
    private static final String ACTION_TOKEN_VERSION = "com.welritor.health.pharmacy.client.service.action.TOKEN_VERSION";

    private static final String EXTRA_PARAM_FOO_IDENTIFY = "com.welritor.health.pharmacy.client.service.extra.FOO_IDENTIFY";
    private static final String EXTRA_PARAM_FOO_USERSIG = "com.welritor.health.pharmacy.client.service.extra.FOO_USERSIG";

    public PCIntentService() {
        super("PCIntentService");
    }


    /**
     * 启动IMLOGIN作业
     *
     * @see Context
     */
    public static void startLoginIm(Context context, String identify, String usersig) {
        // startService queues the Intent; the work happens later on the service's worker thread,
        // not in the caller.
        Intent intent = new Intent(context, PCIntentService.class);
        intent.setAction(ACTION_LOGINIM);
        intent.putExtra(EXTRA_PARAM_FOO_IDENTIFY, identify);
        intent.putExtra(EXTRA_PARAM_FOO_USERSIG, usersig);
        context.startService(intent);

    }

    /**
     * 启动TCOS更新
     *
     * @see Context
     */
    public static void startTcosParams(Context context) {
        Intent intent = new Intent(context, PCIntentService.class);
        intent.setAction(ACTION_TCOS_PARAMS);
        context.startService(intent);
    }

    /**
     * 启动TOKEN及VERSION检测
     *
     * @see Context
     */
    public static void startTokenVersion(Context context) {
        Intent intent = new Intent(context, PCIntentService.class);
        intent.setAction(ACTION_TOKEN_VERSION);
        context.startService(intent);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents with an unknown action, or none, are dropped without any work.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOGINIM.equals(action)) {
                final String mIdentify = intent.getStringExtra(EXTRA_PARAM_FOO_IDENTIFY);
                final String mUsersig = intent.getStringExtra(EXTRA_PARAM_FOO_USERSIG);
                scheduleLogin(mIdentify, mUsersig);
            } else if (ACTION_TCOS_PARAMS.equals(action)) {
                requestTcosParams();
            } else if (ACTION_TOKEN_VERSION.equals(action)) {
                checkAppVersion();
            }
        }
    }

    /**
     * 延迟3秒登录IM
     */
    private void scheduleLogin(final String identify, final String usersig) {
        // A fresh Timer per call, so repeated login requests each get their own timer thread and
        // delay. onHandleIntent returns at once and does not wait for the task.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                try {
                    // Login is skipped when the IM SDK already reports a logged-in user, so a
                    // second scheduled login after a successful one does nothing.
                    if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
                        IMManager.getInstance().loginAndHandleErrors(identify, usersig);
                    }
                } catch (Exception e) {
                    // Any exception from the IM calls is shown to the user as a long toast with
                    // the exception text, instead of escaping the timer thread.
                    ToastUtils2.showLongToast("问诊模块加载异常" + e.toString());
                } finally {
                    // Cancelling in finally ends this single-use Timer's thread after its one run,
                    // whether login succeeded or threw.
                    timer.cancel();
                }

            }
        };
        timer.schedule(task, 3 * 1000);
    }

    private void requestTcosParams() {
        // Each request gets a new class GUID from the connection manager. The null second argument
        // means this job passes no callback.
        int classGuid = XConnectionManager.getInstance().generateClassGuid();
        CloudConfigLoader.loadCloudConfig(classGuid, null);
    }

    /**
     * VERSION检测
     */
    private void checkAppVersion() {
        int classGuid = XConnectionManager.getInstance().generateClassGuid();
        // The only request field is the platform type "AND"; the call also carries the current
        // session token.
        Map<String, Object> xReq = new HashMap<>();
        xReq.put("type", "AND");
        XProtocol xProtocol = new XProtocol(ApiConfig.getBaseUrl(), ApiConfig.APPVERSION_DETECTION.getServiceName(), ApiConfig.APPVERSION_DETECTION.getMethodName(), xReq);
        xProtocol.withToken(SessionManager.getInstance().getToken());
        XConnectionManager.getInstance().sendXRequest(classGuid, xProtocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception ex) {
                // Transport failures (ex non-null) are ignored. A null response with a null
                // exception would fail on response.get.
                if (ex == null) {
                    // Result "0010" means the login has expired; the user gets a non-cancelable
                    // dialog whose positive button logs out.
                    if (response.get("result").asText().equals("0010")) {
                        showDialog("账号异常", "账号登录过期，请退出重新登录!", false, false);
                    } else if (response.get("result").asText().endsWith("0000")) {
                        boolean introUpgrade = false;
                        // Any "update" value other than "0" asks the cleaner to show an upgrade
                        // introduction.
                        if (!response.get("data").get("update").asText().equals("0")) {
                            introUpgrade = true;
                        }
                        // Only a server version different from "1.3.5" clears the activity stack,
                        // and only if some activity is currently tracked; an equal version does
                        // nothing.
                        if (!response.get("data").get("version").asText().equals("1.3.5")) {
                            Activity activity = ActivityTracker.getInstance().getTopActivity();
                            if (activity != null) {
                                ActivityStackCleaner.clean(activity, false, introUpgrade);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * A null message means no dialog and no toast. Without a tracked top activity, the message
     * falls back to a short toast. The positive "退出" button ends the session and the negative "取消"
     * button just closes the dialog.
     */
    public void showDialog(final String title, final String desc, boolean cancelable, boolean canceledOnTouchOutside) {
        if (desc == null) {
            return;
        }
        Activity mActivity = ActivityTracker.getInstance().getTopActivity();
        if (mActivity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(title);
            builder.setMessage(desc);
            builder.setCancelable(cancelable);
            builder.setPositiveButton("退出", (dialog, i) -> SessionManager.getInstance().logout());
            builder.setNegativeButton("取消", (dialog, i) -> dialog.dismiss());
            builder.create().show();
        } else {
            ToastUtils2.showShortToast(desc);
        }
    }
}
