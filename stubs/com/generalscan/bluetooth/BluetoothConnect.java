/*
 * Stand-in for the Generalscan scanner SDK (not served): the Bluetooth scanner link. No scanner is
 * attached here: binding and connecting are recorded, and data reaches the listener set last only if a
 * scanner sends some (none does).
 */
package com.generalscan.bluetooth;

import android.content.Context;

import com.generalscan.OnDataReceive;

public class BluetoothConnect {
    private static boolean bound;
    private static boolean connected;
    private static OnDataReceive onDataReceive;

    public static boolean BindService(Context context) {
        bound = true;
        return true;
    }

    public static void UnBindService(Context context) {
        bound = false;
        connected = false;
    }

    public static void Connect() {
        connected = bound;
    }

    public static void Stop(Context context) {
        connected = false;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void SetOnDataReceive(OnDataReceive listener) {
        onDataReceive = listener;
    }
}
