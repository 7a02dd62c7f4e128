/*
 * Stand-in for Tencent MTA statistics (not served): its settings, recorded only.
 */
package com.tencent.stat;

public class StatConfig {
    static boolean autoExceptionCaught;
    static boolean debugEnable;

    public static void setAutoExceptionCaught(boolean enable) {
        autoExceptionCaught = enable;
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }
}
