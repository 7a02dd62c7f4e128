// Stand-in for the Tencent iLiveSDK (not served): in-process login and video rooms for runs and tests.
package com.tencent.ilivesdk;

import android.content.Context;

import com.tencent.TIMManager;
import com.tencent.ilivesdk.adapter.CommonConstants;
import com.tencent.ilivesdk.core.ILiveRoomManager;

public class ILiveSDK {
    private static final ILiveSDK instance = new ILiveSDK();
    private final ContextEngine contextEngine = new ContextEngine();
    private CommonConstants.E_ChannelMode channelMode;
    private int appId;

    public static ILiveSDK getInstance() {
        return instance;
    }

    public void setChannelMode(CommonConstants.E_ChannelMode mode) {
        channelMode = mode;
    }

    /** The SDK runs on IM, so this starts the IM SDK too. */
    public void initSdk(Context context, int appId, int accountType) {
        this.appId = appId;
        TIMManager.getInstance().init(context);
    }

    public int getAppId() {
        return appId;
    }

    public ContextEngine getContextEngine() {
        return contextEngine;
    }

    /** Video data requests: they are answered through the room's request-view listener. */
    public static class ContextEngine {
        public int requestUserVideoData(String identifier, int srcType) {
            ILiveRoomManager.getInstance().answerVideoRequest(identifier, srcType);
            return 0;
        }

        public int removeUserVideoData(String identifier, int srcType) {
            ILiveRoomManager.getInstance().removeVideo(identifier, srcType);
            return 0;
        }
    }
}
