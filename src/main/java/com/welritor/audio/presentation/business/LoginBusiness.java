package com.welritor.audio.presentation.business;

import com.welritor.audio.account.UserVideoSession;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

/**
 * IM login and logout.
 */
public class LoginBusiness {

    /**
     * Logs in with the app id and account type of the stored video session.
     */
    public static void loginIm(String identify, String userSig, TIMCallBack callBack) {
        UserVideoSession.IMVideoConfig config = UserVideoSession.getInstance().getConfig();
        loginIm(identify, userSig, config == null ? 0 : config.appID, config == null ? 0 : config.appType, callBack);
    }

    /**
     * dealerId is the account type of the user.
     */
    public static void loginIm(String identify, String userSig, int sdkAppId, int dealerId, TIMCallBack callBack) {
        TIMUser user = new TIMUser();
        user.setIdentifier(identify);
        user.setAccountType(String.valueOf(dealerId));
        TIMManager.getInstance().login(sdkAppId, user, userSig, callBack);
    }

    public static void logout(TIMCallBack callBack) {
        TIMManager.getInstance().logout(callBack);
    }
}
