/*
 * Sets up a shared ApplicationLoader, creating a DefaultApplicationLoader on first use, and passes
 * base-context attachment and configuration changes to it. On create it starts the loader and then
 * initialises the XConnectionManager singleton, passing the result of the overridable
 * useDefaultConnection hook.
 */
package com.welritor.health.application;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ApplicationLoader;
import com.welritor.android.DefaultApplicationLoader;
import com.welritor.android.www.XConnectionManager;

public class BaseApplication extends MultiDexApplication {
    /**
     * Public, static and volatile, so code elsewhere may assign it; getApplicationLoader creates
     * the default only while the field is still null.
     */
    public static volatile ApplicationLoader applicationLoader = null;

    @Override
    public void onCreate() {
        super.onCreate();

        getApplicationLoader().onCreate();
        XConnectionManager.getInstance().initDefault(this, useDefaultConnection());
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Attachment runs before onCreate, so only a loader already placed in the field receives
        // the call; no default is created here.
        if (applicationLoader != null) {
            applicationLoader.onBaseContextAttached(base);
        }
    }

    private synchronized ApplicationLoader getApplicationLoader() {
        if (applicationLoader == null) {
            applicationLoader = new DefaultApplicationLoader(this);
        }
        return applicationLoader;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getApplicationLoader().onConfigurationChanged(newConfig);
        // A failure while re-measuring the display is printed and swallowed, so the configuration
        // change still completes.
        try {
            AndroidUtilities.checkDisplaySize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses return true to ask for the default connection setup; this base returns false.
     */
    protected boolean useDefaultConnection() {
        return false;
    }
}
