/*
 * Stand-in for the Pgyer SDK (not served): crash reporting. register records the context; a caught
 * exception is written to the log under the tag "PgyCrashManager" and goes nowhere else.
 */
package com.pgyersdk.crash;

import android.content.Context;
import android.util.Log;

public class PgyCrashManager {
    private static final String TAG = "PgyCrashManager";
    private static Context sContext;

    public static void register(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void reportCaughtException(Context context, Exception exception) {
        Log.w(TAG, "caught exception" + (sContext == null ? " (not registered)" : ""), exception);
    }
}
