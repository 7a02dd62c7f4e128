/*
 * Extends the root start-up so that, only in the app's main process, push notification callbacks
 * are handled by the handler from createPushMessageHandler, which subclasses may override.
 */
package com.welritor.erp.library;

import com.welritor.android.AndroidUtilities;
import com.welritor.erp.library.push.PushMessageBaseHandler;
import com.welritor.erp.library.push.PushUtils;

public abstract class LibraryApplication extends RootApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Other processes of the app skip push setup, so the notification callback is registered
        // once, by the main process.
        if (AndroidUtilities.isMainProcess(this)) {
            PushUtils.processNotifactionCallback(createPushMessageHandler());
        }
    }

    protected boolean enableCrash() {
        return true;
    }

    protected PushMessageBaseHandler createPushMessageHandler() {
        return new PushMessageBaseHandler();
    }

}
