/*
 * Holds one process-wide ApplicationLoader, created lazily on first use, and forwards the
 * application's create and configuration-change events to it. On creation it also sets up the
 * shared XConnectionManager, with HTTP debugging chosen by the overridable enableXHttpDebug hook.
 */
package com.welritor.erp.library;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ApplicationLoader;
import com.welritor.android.DefaultApplicationLoader;
import com.welritor.android.www.XConnectionManager;

public abstract class RootApplication extends MultiDexApplication {

    /**
     * Static and volatile, so every thread reads the same loader once it is set; it stays null
     * until getApplicationLoader runs or other code assigns it.
     */
    public static volatile ApplicationLoader loader = null;

    @Override
    public void onCreate() {
        super.onCreate();
        getApplicationLoader().onCreate();
        XConnectionManager.getInstance().initDefault(this, enableXHttpDebug());
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Android calls attachBaseContext before onCreate, so the loader only gets this call if it
        // was already assigned by then; otherwise the step is skipped.
        if (loader != null) {
            loader.onBaseContextAttached(base);
        }
    }

    /**
     * Synchronized so two threads arriving while the loader is null cannot each build a
     * DefaultApplicationLoader.
     */
    private synchronized ApplicationLoader getApplicationLoader() {
        if (loader == null) {
            loader = new DefaultApplicationLoader(this);
        }
        return loader;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getApplicationLoader().onConfigurationChanged(newConfig);
        // A failure while re-measuring the display is only logged, so the configuration change
        // still completes.
        try {
            AndroidUtilities.checkDisplaySize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean enableXHttpDebug() {
        return false;
    }

}
