/*
 * Wraps the device's default Bluetooth adapter and a private preferences store that remembers one
 * chosen scanner device. The adapter helpers cope with a device that has no adapter by returning
 * false, null or a sentinel. The preference helpers read and write a name and a MAC address under
 * fixed keys, and a MAC that is missing or empty means no device is set up. The last helper asks
 * the user to turn Bluetooth on and reports the answer to a Handler.
 */
package com.welritor.erp.library.bluetooth;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.Set;

public class BluetoothScannerUtils {
    public static void switchBluetooth(boolean enable) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            // Only requests the change: the adapter switches state asynchronously, so a caller
            // that enables it here cannot connect in the same step.
            if (enable) {
                adapter.enable();
            } else {
                adapter.disable();
            }
        }
    }

    public static boolean isBluetoothOpen() {
        boolean result = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            result = adapter.getState() == BluetoothAdapter.STATE_ON;
        }
        return result;
    }

    public static int getBluetoothState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            return adapter.getState();
        }
        // Sentinel for a device with no Bluetooth adapter; it lies outside the adapter's STATE_
        // constants, so callers can tell it apart from any real state.
        return Integer.MIN_VALUE;
    }

    public static Set<BluetoothDevice> getBluetoothDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Null rather than an empty set when there is no adapter, so callers have to handle both.
        return adapter == null ? null : adapter.getBondedDevices();
    }

    public static void setSelectDevice(Context context, String name, String mac) {
        SharedPreferences.Editor editor = context.getSharedPreferences("SelectBluetoothDevice", Context.MODE_PRIVATE).edit();
        editor.putString("SelectBluetoothDeviceBluetoothDeviceName", name);
        editor.putString("SelectBluetoothDeviceBluetoothDevice", mac);
        // commit writes synchronously, so the new choice is readable as soon as this returns.
        editor.commit();
    }

    public static boolean isSetupedDevice(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("SelectBluetoothDevice",
                Context.MODE_PRIVATE);
        String mac = null;
        // A missing key leaves mac null and a stored empty string stays empty; isEmpty treats both
        // as not set up.
        if (preferences != null && preferences.contains("SelectBluetoothDeviceBluetoothDevice")) {
            mac = preferences.getString("SelectBluetoothDeviceBluetoothDevice", "");
        }
        return !TextUtils.isEmpty(mac);
    }

    public static void removeSelectedDevice(Context context) {
        // Clearing the whole store removes the name and the MAC in one write.
        context.getSharedPreferences("SelectBluetoothDevice",
                Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static final String getSelectDeviceName(Context context) {
        return context.getSharedPreferences("SelectBluetoothDevice",
                Context.MODE_PRIVATE).getString("SelectBluetoothDeviceBluetoothDeviceName", "");
    }

    public static final String getSelectDeviceMac(Context context) {
        return context.getSharedPreferences("SelectBluetoothDevice",
                Context.MODE_PRIVATE).getString("SelectBluetoothDeviceBluetoothDevice", "");
    }

    public static boolean checkBTIsOpen(final Context context, final BluetoothAdapter adapter, final Handler handler) {
        if (!adapter.isEnabled()) {
            // When disabled, the system enable request starts and the dialog is shown on top of
            // it; the method returns false at once and the user's answer arrives later through the
            // handler.
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            context.startActivity(intent);
            AlertDialog dialog = new AlertDialog.Builder(context).setIconAttribute(android.R.attr.alertDialogIcon).setTitle("蓝牙是否打开？").setPositiveButton("确认，蓝牙已打开", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is DialogInterface.BUTTON_POSITIVE here and BUTTON_NEGATIVE in the
                    // cancel button, so the handler tells the two answers apart by the message's
                    // what field.
                    Message.obtain(handler, which).sendToTarget();
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Message.obtain(handler, which).sendToTarget();
                    dialog.dismiss();
                }
            }).create();
            dialog.show();
            return false;
        }
        return true;
    }
}
