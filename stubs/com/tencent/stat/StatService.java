/*
 * Stand-in for Tencent MTA statistics (not served): there is no statistics server, so starting the
 * service records the app key and SDK version and reports success.
 */
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

public class StatService {
    public static boolean startStatService(Context context, String appKey, String sdkVersion) {
        Log.i("StatService", "started: appKey=" + appKey + ", sdk " + sdkVersion + ", debug=" + StatConfig.debugEnable);
        return true;
    }
}
