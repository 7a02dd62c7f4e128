/*
 * Keeps one process-wide record of the audio/video IM login. loginAudioIm and logoutAudioIm call
 * ILiveLoginManager, update the static account and state fields from its callbacks, then report to
 * the given LoginCallBack. After a successful login the singleton registers itself as the user
 * status listener. A forced offline then clears the same fields and is broadcast on RxBus as a
 * UserStateEvent.
 */
package com.welritor.audio.ilive.presenter;

import android.text.TextUtils;

import com.welritor.android.rx.xrxbus.RxBus;
import com.welritor.audio.ilive.error.IError;
import com.welritor.audio.ilive.viewinterface.LoginCallBack;
import com.welritor.audio.timchat.event.UserStateEvent;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;

public class LoginAudioHelper implements ILiveLoginManager.TILVBStatusListener {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built object.
     */
    private volatile static LoginAudioHelper Instance = null;
    /**
     * Static, so isLogin and getCurrentAccount read them without an instance; they are written
     * only from the login, logout and forced-offline callbacks.
     */
    private static String mCurrentAccount;
    private static boolean mLoginState;

    private LoginAudioHelper() {
    }

    /**
     * 单例模式
     */
    public static LoginAudioHelper getInstance() {
        // Reads the volatile field once into a local and checks again under the class lock, so
        // threads racing on first use still create one instance.
        LoginAudioHelper localInstance = Instance;
        if (localInstance == null) {
            synchronized (LoginAudioHelper.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new LoginAudioHelper();
                }
            }
        }
        return localInstance;
    }

    /**
     * 音视频im登录
     *
     * @param callBack
     */
    public void loginAudioIm(final String identify, String userSig, final LoginCallBack callBack) {
        // Empty identify or userSig returns at once without calling the SDK or the callback, so
        // the caller hears nothing in that case.
        if (TextUtils.isEmpty(identify) || TextUtils.isEmpty(userSig)) {
            return;
        }
        ILiveLoginManager.getInstance().iLiveLogin(identify, userSig, new ILiveCallBack() {

            @Override
            public void onSuccess(Object data) {
                mLoginState = true;
                // Registering only after success is what routes onForceOffline to this helper.
                ILiveLoginManager.getInstance().setUserStatusListener(LoginAudioHelper.this);
                mCurrentAccount = identify;
                if (null != callBack)
                    callBack.onLoginSDKSuccess();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                mLoginState = false;
                if (null != callBack) {
                    // IError.getErrorCode maps the SDK code, and a result of 0 means no mapping,
                    // so the raw errCode is passed on; an unmapped 1234 reaches the callback as
                    // 1234.
                    int errorCode = IError.getErrorCode(errCode);
                    callBack.onLoginSDKFailed(module, errorCode == 0 ? errCode : errorCode, errMsg);
                }
            }
        });
    }

    /**
     * 登出
     *
     * @param callBack
     */
    public void logoutAudioIm(final LoginCallBack callBack) {
        ILiveLoginManager.getInstance().iLiveLogout(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                mCurrentAccount = null;
                mLoginState = false;

                if (null != callBack)
                    callBack.onLoginSDKSuccess();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // A failed logout leaves mCurrentAccount and mLoginState as they were.
                if (null != callBack) {
                    int errorCode = IError.getErrorCode(errCode);
                    callBack.onLoginSDKFailed(module, errorCode == 0 ? errCode : errorCode, errMsg);
                }
            }
        });
    }

    /**
     * 被T下线
     */
    @Override
    public void onForceOffline(int error, String message) {
        mLoginState = false;
        mCurrentAccount = null;

        int errorCode = IError.getErrorCode(error);
        RxBus.getDefault().post(new UserStateEvent(errorCode == 0 ? error : errorCode, message));
    }

    public static boolean isLogin() {
        return mLoginState;
    }

    public static String getCurrentAccount() {
        return mCurrentAccount;
    }
}
