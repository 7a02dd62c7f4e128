/*
 * Callback contract that receives a Bluetooth device address string.
 */
package com.welritor.erp.library.bluetooth;

public interface BluetoothReceiver {
    public void onReceived(String address);
}
