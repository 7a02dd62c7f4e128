package com.welritor.erp.extend.utils;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen on while a counting screen is in front: closeLock takes a screen wake lock,
 * openLock lets the screen lock again.
 */
public class PowerManagerHandler {
    private PowerManager.WakeLock wakeLock;

    @SuppressWarnings("deprecation")
    public void closeLock(Activity activity) {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) activity.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "erp:keep_screen_on");
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire();
    }

    public void openLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
