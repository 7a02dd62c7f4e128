package com.welritor.android;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;

import com.welritor.android.common.Utils;

/**
 * Holds the application-wide context and main-thread handler; the Application hands its lifecycle
 * calls to it.
 */
public abstract class ApplicationLoader {
    public static volatile Context applicationContext;
    public static volatile Handler applicationHandler;

    private final Application application;

    public ApplicationLoader(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public abstract void onCreate();

    public abstract void onBaseContextAttached(Context base);

    public abstract void onConfigurationChanged(Configuration newConfig);

    /**
     * versionCode of the installed package, 0 when it cannot be read.
     */
    public static int getAppVersion() {
        return Utils.getAppVersion(applicationContext);
    }
}
