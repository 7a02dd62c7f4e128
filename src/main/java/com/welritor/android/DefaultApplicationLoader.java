/*
 * Fills ApplicationLoader's static context and main-thread handler when the application is
 * created, then measures the display; the other two lifecycle calls do nothing.
 */
package com.welritor.android;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;

public class DefaultApplicationLoader extends ApplicationLoader {

    public DefaultApplicationLoader(Application application) {
        super(application);
    }

    @Override
    public void onCreate() {
        // Set first, because the handler and checkDisplaySize both read it.
        applicationContext = getApplication().getApplicationContext();
        applicationHandler = new Handler(applicationContext.getMainLooper());
        AndroidUtilities.checkDisplaySize();
    }

    @Override
    public void onBaseContextAttached(Context base) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
