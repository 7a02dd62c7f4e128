package com.welritor.health.pharmacy.client.app;

import com.welritor.health.application.theme.ThemeColors;
import com.welritor.health.pharmacy.client.util.ActivityTracker;
import com.welritor.health.pharmacy.client.util.UiHandler;

/**
 * Behaviour comes from ThemeColors; at start it also binds UiHandler to the main thread and starts
 * the ActivityTracker, so it sees the first screen.
 */
public class ClientApplication extends ThemeColors{
    @Override
    public void onCreate() {
        super.onCreate();
        UiHandler.init();
        ActivityTracker.getInstance();
    }
}
