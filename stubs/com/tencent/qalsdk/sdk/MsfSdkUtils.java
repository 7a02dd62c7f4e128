// Stand-in for the Tencent iLiveSDK (not served): in-process login and video rooms for runs and tests.
package com.tencent.qalsdk.sdk;

import android.content.Context;

import com.tencent.imsdk.session.SessionWrapper;

public class MsfSdkUtils {
    public static boolean isMainProcess(Context context) {
        return SessionWrapper.isMainProcess(context);
    }
}
