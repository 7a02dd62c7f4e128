/*
 * Stand-in for the Generalscan scanner SDK (not served): the USB scanner link. No scanner is attached
 * here: binding is recorded, and data reaches the listener set last only if a scanner sends some (none
 * does).
 */
package com.generalscan.usb;

import android.content.Context;

import com.generalscan.OnDataReceive;

public class UsbConnect {
    private static boolean bound;
    private static OnDataReceive onDataReceive;

    public static boolean BindService(Context context) {
        bound = true;
        return true;
    }

    public static void UnBindService(Context context) {
        bound = false;
    }

    public static void SetOnDataReceive(OnDataReceive listener) {
        onDataReceive = listener;
    }
}
