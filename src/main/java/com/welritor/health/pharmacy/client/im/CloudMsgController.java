/*
 * Starts the Tencent live/IM SDK and logs the user into it. onProcessIMSDK runs a chain: on the
 * main thread it initialises the SDK when appID is non-zero; on an IO thread it saves the config
 * into UserVideoSession and reads it back; back on the main thread it calls loginTx with the
 * stored user ID and signature. loginTx turns login failure codes into toasts, and some codes also
 * trigger a logout through AppFacadeToken_V3. reLogin repeats the login from the saved config when
 * TIMManager reports no logged-in user.
 */
package com.welritor.health.pharmacy.client.im;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.welritor.android.rx.RxObservable;
import com.welritor.android.rx.xrxbus.RxBus;
import com.welritor.audio.account.UserVideoSession;
import com.welritor.audio.ilive.error.IError;
import com.welritor.audio.ilive.presenter.LoginAudioHelper;
import com.welritor.audio.ilive.utils.BackgroundTasks;
import com.welritor.audio.ilive.utils.UIUtils;
import com.welritor.audio.ilive.viewinterface.LoginCallBack;
import com.welritor.audio.presentation.event.MessageEvent;
import com.welritor.audio.timchat.event.StatusEvent;
import com.welritor.audio.timchat.utils.RefreshUtil;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.health.application.BaseApplication;
import com.welritor.health.pharmacy.client.account.AppFacadeToken_V3;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.adapter.CommonConstants;
import com.tencent.ilivesdk.core.ILiveRoomConfig;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.qalsdk.sdk.MsfSdkUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CloudMsgController {

    private static final String TAG = "CloudMsgController";

    /**
     * volatile is required for the double-checked locking below, so that other threads never see a
     * partly constructed instance.
     */
    private static volatile CloudMsgController Instance = null;


    /**
     * The first unsynchronized read skips the lock once the instance exists. The second read
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static CloudMsgController getInstance() {
        CloudMsgController localInstance = Instance;
        if (localInstance == null) {
            synchronized (CloudMsgController.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new CloudMsgController();
                }
            }
        }
        return localInstance;
    }

    private CloudMsgController() {
    }

    /**
     * Asynchronous: it returns before SDK init or login happens, and any failure in the chain ends
     * in the error handler below.
     */
    public void onProcessIMSDK(final Context context, UserVideoSession.IMVideoConfig im) {
        RxObservable.just(im)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<UserVideoSession.IMVideoConfig, UserVideoSession.IMVideoConfig>() {
                    @Override
                    public UserVideoSession.IMVideoConfig call(UserVideoSession.IMVideoConfig imVideoConfig) {
                        // An appID of 0 returns null. The next step turns that into an exception,
                        // so no config is saved and no login is attempted.
                        if (imVideoConfig.appID != 0) {
                            // In a secondary process the SDK calls are skipped, but the config is
                            // still passed on, saved and used for login.
                            if (MsfSdkUtils.isMainProcess(context)) {
                                ILiveSDK.getInstance().setChannelMode(CommonConstants.E_ChannelMode.E_ChannelIMSDK);
                                ILiveSDK.getInstance().initSdk(context, imVideoConfig.appID, imVideoConfig.appType);
                                ILiveRoomManager.getInstance().init(new ILiveRoomConfig<Object>());

                                BackgroundTasks.initInstance();
                            }
                            return imVideoConfig;
                        }
                        return null;
                    }
                }).observeOn(Schedulers.io())
                .map(new Func1<UserVideoSession.IMVideoConfig, UserVideoSession.IMVideoConfig>() {
                    @Override
                    public UserVideoSession.IMVideoConfig call(UserVideoSession.IMVideoConfig imVideoConfig) {
                        if (imVideoConfig != null) {
                            // Login uses the copy read back from UserVideoSession rather than the
                            // incoming object.
                            UserVideoSession.getInstance().saveConfig(imVideoConfig);
                            return UserVideoSession.getInstance().getConfig();
                        }
                        // This exception goes to the error handler, which only logs it.
                        throw new NullPointerException("im sdk init error");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserVideoSession.IMVideoConfig>() {
                    @Override
                    public void call(UserVideoSession.IMVideoConfig imVideoConfig) {
                        if (imVideoConfig == null) {
                            throw new NullPointerException("im sdk init error");
                        }
                        Log.e("IM SDK INIT", "result=>" + imVideoConfig);
                        if (imVideoConfig != null) {
                            loginTx(imVideoConfig.userID, imVideoConfig.userSign);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("IM SDK INIT", throwable.getMessage());
                    }
                });
    }

    /**
     * Public, so it can also be called directly with credentials. On success it only obtains the
     * MessageEvent and RefreshUtil instances.
     */
    public void loginTx(String userID, String userSign) {
        LoginAudioHelper.getInstance().loginAudioIm(userID, userSign, new LoginCallBack() {
            @Override
            public void onLoginSDKSuccess() {
                MessageEvent.getInstance();
                RefreshUtil.getInstance();
            }

            @Override
            public void onLoginSDKFailed(String module, final int errCode, String errMsg) {
                Log.e("AV SDK INIT", errMsg + "[" + errCode + "]");
                // 按IM登录错误码提示，必要时退出登录
                switch (errCode) {
                    // SDK not ready or not initialised: the reason is shown and the whole app
                    // session ends through postLogout.
                    case IError.LIVE_ERR_IM_NOT_READY:
                    case IError.LIVE_ERR_AV_NOT_READY:
                    case IError.IM_USER_SDK_UNINITIALIZED:
                    case IError.IM_USER_SDK_ERR_INITIALIZATION:
                        UIUtils.toastShortMessage("问诊模块加载失败,原因：[" + errCode + "]" + errMsg);
                        AppFacadeToken_V3.getInstance().postLogout();
                        break;
                    // Logged in on another device: only the audio IM session ends, through
                    // logoutAudioIM, not postLogout.
                    case IError.LIVE_ERR_KICK_OUT:
                    case IError.IM_USER_ERR_KICK_OUT:
                        UIUtils.toastShortMessage("账号在其他设备登录, 请重新登录");
                        AppFacadeToken_V3.getInstance().logoutAudioIM();
                        break;
                    // A timeout keeps the session; the user only sees a toast.
                    case IError.IM_USER_ERR_TIMEOUT:
                        UIUtils.toastShortMessage("问诊模块登录超时,原因：[" + errCode + "]" + errMsg);
                        break;
                    // A signature problem ends the whole session through postLogout.
                    case IError.TLS_USER_ERR_EXPIRE_ZERO:
                        UIUtils.toastShortMessage("用户身份验证签名有误,原因：[" + errCode + "]" + errMsg);
                        AppFacadeToken_V3.getInstance().postLogout();
                        break;
                    // Identifier or app ID mismatch is reported as a remote verification failure
                    // and also calls postLogout.
                    case IError.TLS_USER_IDENTIFIER_MISMATCH:
                    case IError.TLS_USER_APP_SDK_ID_MISMATCH:
                        UIUtils.toastShortMessage("远程服务验证失败,原因：[" + errCode + "]" + errMsg);
                        AppFacadeToken_V3.getInstance().postLogout();
                        break;
                    // Any other code only shows a toast with the code and message, and no logout
                    // happens.
                    default:
                        UIUtils.toastShortMessage("登录问诊服务失败,原因：[" + errCode + "]" + errMsg);
                        break;
                }
            }
        });
    }

    private void reLogin() {
        // Does nothing when TIMManager already reports a logged-in user.
        if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            UserVideoSession.IMVideoConfig imVideoConfig = UserVideoSession.getInstance().getConfig();
            // With no saved config there are no credentials to retry with, so the user is told to
            // log in again and the audio IM session is logged out.
            if (imVideoConfig == null) {
                ToastCell.toast(BaseApplication.applicationLoader.getApplication(), "登录信息已过期, 请重新登录", Toast.LENGTH_SHORT);
                AppFacadeToken_V3.getInstance().logoutAudioIM();
                return;
            }
            LoginAudioHelper.getInstance().loginAudioIm(imVideoConfig.userID, imVideoConfig.userSign, new LoginCallBack() {
                @Override
                public void onLoginSDKSuccess() {
                    // Success is broadcast on RxBus as a StatusEvent.RE_LOGIN for any listeners.
                    RxBus.getDefault().post(new StatusEvent(StatusEvent.RE_LOGIN));
                }

                @Override
                public void onLoginSDKFailed(String module, int errCode, String errMsg) {
                    ToastCell.toast(BaseApplication.applicationLoader.getApplication(), "登录信息已过期, 请重新登录", Toast.LENGTH_SHORT);
                    AppFacadeToken_V3.getInstance().logoutAudioIM();
                }
            });
        }
    }
}
