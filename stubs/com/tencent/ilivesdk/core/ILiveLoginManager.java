// Stand-in for the Tencent iLiveSDK (not served): in-process login and video rooms for runs and tests.
package com.tencent.ilivesdk.core;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;

/** Login goes through the IM SDK, as the SDK's own login does. */
public class ILiveLoginManager {
    private static final ILiveLoginManager instance = new ILiveLoginManager();
    private TILVBStatusListener statusListener;

    public static ILiveLoginManager getInstance() {
        return instance;
    }

    public void iLiveLogin(final String identifier, String userSig, final ILiveCallBack callBack) {
        TIMUser user = new TIMUser();
        user.setIdentifier(identifier);
        TIMManager.getInstance().login(ILiveSDK.getInstance().getAppId(), user, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError("IMSDK", code, desc);
            }

            @Override
            public void onSuccess() {
                callBack.onSuccess(identifier);
            }
        });
    }

    public void iLiveLogout(final ILiveCallBack callBack) {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError("IMSDK", code, desc);
            }

            @Override
            public void onSuccess() {
                callBack.onSuccess(null);
            }
        });
    }

    /**
     * The listener is only stored. Nothing here calls onForceOffline, whereas the real SDK invokes
     * it when the account is forced offline.
     */
    public void setUserStatusListener(TILVBStatusListener listener) {
        statusListener = listener;
    }

    public interface TILVBStatusListener {
        void onForceOffline(int error, String message);
    }
}
