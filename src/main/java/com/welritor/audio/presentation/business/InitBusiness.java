/*
 * Initialises the IM SDK's manager with the given context; the log level is only written to the
 * log.
 */
package com.welritor.audio.presentation.business;

import android.content.Context;
import android.util.Log;

import com.tencent.TIMManager;

/**
 * Starts the IM SDK.
 */
public class InitBusiness {

    public static void start(Context context, int logLevel) {
        Log.d("InitBusiness", "init IM, log level " + logLevel);
        TIMManager.getInstance().init(context);
    }
}
