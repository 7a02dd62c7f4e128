package com.welritor.health.pharmacy.client.app;

import com.welritor.health.application.theme.ThemeColors;
import com.welritor.health.pharmacy.client.util.UiHandler;

/**
 * Behaviour comes from ThemeColors; at start it also binds UiHandler to the main thread.
 */
public class ClientApplication extends ThemeColors{
    @Override
    public void onCreate() {
        super.onCreate();
        UiHandler.init();
    }
}
