package com.welritor.health.pharmacy.client.util;

import com.welritor.android.AndroidUtilities;
import com.welritor.health.pharmacy.client.core.SystemSettingManager;

/**
 * Loads the system settings from the server and answers on the main thread.
 */
public class SysConfigHelper {

    public interface Callback {
        /**
         * throwable is null on success.
         */
        void onResult(Throwable throwable);
    }

    public static void load(final Callback callback) {
        SystemSettingManager.sync(e -> AndroidUtilities.runOnUIThread(() -> callback.onResult(e)));
    }
}
