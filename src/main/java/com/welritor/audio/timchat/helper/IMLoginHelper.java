/*
 * Logs the app into the Tencent IM SDK and out again, turning SDK error codes into the app's own
 * codes before it reports them through caller callbacks. One loginIm variant sets up friendship
 * and group event handling, installs connection and user-status listeners that forward to a
 * LoginIMCallBack, and then calls TIMManager.login directly. The other variant hands the login to
 * LoginBusiness and reports to an IMCallBack. Both variants call MessageEvent.getInstance() once
 * login succeeds. logoutIm asks LoginBusiness to log out and then clears the cached friendship,
 * group and message state, and getInstance() shares one lazily created helper.
 */
package com.welritor.audio.timchat.helper;

import android.util.Log;

import com.welritor.audio.presentation.business.LoginBusiness;
import com.welritor.audio.presentation.event.FriendshipEvent;
import com.welritor.audio.presentation.event.GroupEvent;
import com.welritor.audio.presentation.event.MessageEvent;
import com.welritor.audio.timchat.helper.callback.IMCallBack;
import com.welritor.audio.timchat.helper.callback.LoginIMCallBack;
import com.welritor.audio.timchat.model.FriendshipInfo;
import com.welritor.audio.timchat.model.GroupInfo;
import com.tencent.TIMCallBack;
import com.tencent.TIMConnListener;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.TIMUserStatusListener;

public class IMLoginHelper {

    private static final String TAG = "IMLoginHelper";

    /**
     * The field is volatile so that a fully built instance is visible to other threads once it is
     * assigned, which the double-checked locking in getInstance relies on.
     */
    private static volatile IMLoginHelper Instance;

    public static IMLoginHelper getInstance() {
        // The volatile field is read into a local once, so the common path costs a single read.
        // The lock is taken only while no instance exists, and the second check inside it stops
        // two threads that both saw null from each creating an instance.
        IMLoginHelper localInstance = Instance;
        if (localInstance == null) {
            synchronized (IMLoginHelper.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new IMLoginHelper();
                }
            }
        }
        return localInstance;
    }

    @SuppressWarnings("all")
    private IMLoginHelper() {
    }

    /**
     * callBack may be null, and each forward below checks it before calling.
     */
    public void loginIm(String userId, String userSig, int sdkAppId, int dealerId, final LoginIMCallBack callBack) {
        // 添加更多的IM消息监听初始化
        FriendshipEvent.getInstance().init();
        GroupEvent.getInstance().init();
        // Both listeners are installed before the login call, so they are already in place when
        // the login starts.
        TIMManager.getInstance().setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                Log.i(TAG, "onConnected");
                if (callBack != null) {
                    callBack.onConnected();
                }
            }

            @Override
            public void onDisconnected(int code, String desc) {
                Log.i(TAG, "onDisconnected" + code);
                if (callBack != null) {
                    callBack.onDisconnected(code, desc);
                }
            }

            @Override
            public void onWifiNeedAuth(String name) {
                Log.i(TAG, "onWifiNeedAuth");
                if (callBack != null) {
                    callBack.onWifiNeedAuth(name);
                }
            }
        });
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                Log.i(TAG, "onForceOffline");
                if (callBack != null) {
                    callBack.onForceOffline();
                }
            }

            @Override
            public void onUserSigExpired() {
                Log.e(TAG, "onUserSigExpired");
                if (callBack != null) {
                    callBack.onUserSigExpired();
                }
            }
        });

        // The SDK identifies the user by a TIMUser whose identifier is the given userId, and
        // userSig must be the signature that matches that identifier.
        final TIMUser user = new TIMUser();
        user.setIdentifier(userId);
        TIMManager.getInstance().login(
                sdkAppId,
                user,
                userSig,     //用户帐号签名
                new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {

                        Log.d(TAG, "login failed. code: " + code + " errmsg: " + desc);

                        if (callBack != null) {
                            // SDK error codes are mapped to app codes: 6012 becomes 1002, and both
                            // 6206 and 70001 become 1606. Any code not listed, such as 6000,
                            // becomes 1600, and desc is passed on unchanged. The same table
                            // appears in the other loginIm, so the two login paths report
                            // different codes if only one is edited.
                            switch (code) {
                                case 6012:
                                    callBack.onLoginError(1002, desc);
                                    break;
                                case 6206:
                                    callBack.onLoginError(1606, desc);
                                    break;
                                case 6208:
                                    callBack.onLoginError(1602, desc);
                                    break;
                                case 70001:
                                    callBack.onLoginError(1606, desc);
                                    break;
                                case 6013:
                                    callBack.onLoginError(1604, desc);
                                    break;
                                case 6014:
                                    callBack.onLoginError(1605, desc);
                                    break;
                                case 6023:
                                    callBack.onLoginError(1603, desc);
                                    break;
                                default:
                                    callBack.onLoginError(1600, desc);
                                    break;
                            }
                        }

                    }

                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "login succ");
                        // The returned instance is discarded. The call is made before the caller
                        // is told of success, so the message receiver exists by then.
                        MessageEvent.getInstance();// 初始化消息接收器
                        if (callBack != null) {
                            callBack.onLoginSuccess();

                        }
                    }

                });
    }

    /**
     * A literal null as the last argument is ambiguous between the two loginIm overloads and does
     * not compile, so a null callback has to be typed. This overload installs no listeners itself
     * and reports only success or a mapped error code.
     */
    public void loginIm(String userId, String userSig, int sdkAppId, int dealerId, final IMCallBack callBack) {
        LoginBusiness.loginIm(userId, userSig, sdkAppId, dealerId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {

                if (callBack != null) {
                    // This must stay identical to the table in the LoginIMCallBack variant: 6013
                    // becomes 1604, 6014 becomes 1605, 6023 becomes 1603, and any other code
                    // becomes 1600.
                    switch (code) {
                        case 6012:
                            callBack.onError(1002, desc);
                            break;
                        case 6206:
                            callBack.onError(1606, desc);
                            break;
                        case 6208:
                            callBack.onError(1602, desc);
                            break;
                        case 70001:
                            callBack.onError(1606, desc);
                            break;
                        case 6013:
                            callBack.onError(1604, desc);
                            break;
                        case 6014:
                            callBack.onError(1605, desc);
                            break;
                        case 6023:
                            callBack.onError(1603, desc);
                            break;
                        default:
                            callBack.onError(1600, desc);
                            break;
                    }
                }

            }

            @Override
            public void onSuccess() {
                MessageEvent.getInstance();// 初始化消息接收器
                if (callBack != null) {
                    callBack.onSuccess();

                }
            }

        });
    }

    /**
     * Unlike login errors, logout errors are passed on with the SDK's own code and message,
     * without mapping.
     */
    public void logoutIm(final IMCallBack callBack) {
        LoginBusiness.logout(new TIMCallBack() {
            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callBack != null) {
                    callBack.onError(errorCode, errorMsg);
                }
            }
        });
        // The caches are cleared unconditionally after the logout request is issued, not from its
        // callbacks, so the friendship, group and message state is dropped even when the logout
        // reports an error.
        FriendshipInfo.getInstance().clear();
        GroupInfo.getInstance().clear();
        MessageEvent.getInstance().clear();
    }
}
