/*
 * Starts the StatService statistics service with automatic exception capture on and debug output
 * off, returning true only if the start succeeds and false on any exception.
 */
package com.welritor.push.mta;

import android.content.Context;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

public class MTAManager {
    public static boolean init(Context context) {
        return init(context,null);
    }
    public static boolean init(Context context, String appKey){
        try {
            StatConfig.setAutoExceptionCaught(true);
            StatConfig.setDebugEnable(false);

            return StatService.startStatService(context, appKey, "3.3.0");
        } catch (Exception e) {

            e.printStackTrace();

        }
        return false;
    }
}
