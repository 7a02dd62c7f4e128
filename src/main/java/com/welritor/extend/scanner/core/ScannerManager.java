package com.welritor.extend.scanner.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.generalscan.OnDataReceive;
import com.generalscan.bluetooth.BluetoothConnect;

/**
 * Keeps the chosen scanner type and connects the scanner's input to ScannerNotification: a
 * Bluetooth SPP scanner through the generalscan service, a terminal scanner through its scan
 * broadcast. Every complete scan is posted as receiverScanData.
 */
public class ScannerManager {
    /**
     * The broadcast a terminal scanner sends for each scan, with the code in EXTRA_SCAN_DATA.
     */
    public static final String ACTION_SCAN_BROADCAST = "com.android.server.scannerservice.broadcast";
    public static final String EXTRA_SCAN_DATA = "scannerdata";

    private static final String PREFERENCES = "scanner";
    private static final String KEY_SCANNER_TYPE = "scanner_type";

    private static final ScannerManager instance = new ScannerManager();

    private Context serviceContext;
    private BroadcastReceiver scanReceiver;
    private StringBuilder bluetoothLine = new StringBuilder();

    public static ScannerManager getInstance() {
        return instance;
    }

    public static String getScannerType(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_SCANNER_TYPE, ScannerType.CAMERA);
    }

    public static void setScannerType(Context context, String type) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY_SCANNER_TYPE, type).apply();
    }

    /**
     * Binds the generalscan service when the chosen type is a Bluetooth scanner.
     */
    public void bindScannerService(Context context) {
        if (TextUtils.equals(getScannerType(context), ScannerType.SPP)) {
            serviceContext = context.getApplicationContext();
            BluetoothConnect.BindService(serviceContext);
        }
    }

    public void unBindScannerService(Context context) {
        if (serviceContext != null) {
            closeBluetooth();
            BluetoothConnect.UnBindService(serviceContext);
            serviceContext = null;
        }
    }

    /**
     * Takes the Bluetooth scanner's data: chunks are joined until a line end and posted as one
     * scan.
     */
    public void openBluetooth() {
        bluetoothLine = new StringBuilder();
        BluetoothConnect.SetOnDataReceive(new OnDataReceive() {
            @Override
            public void DataReceive(String data) {
                onBluetoothData(data);
            }
        });
    }

    public void closeBluetooth() {
        BluetoothConnect.SetOnDataReceive(null);
    }

    private synchronized void onBluetoothData(String data) {
        if (data == null) {
            return;
        }
        bluetoothLine.append(data);
        if (data.endsWith("\n") || data.endsWith("\r")) {
            String code = ScannerHelper.clearOtherChat(bluetoothLine.toString());
            bluetoothLine = new StringBuilder();
            if (!TextUtils.isEmpty(code)) {
                ScannerNotification.getInstance().postNotificationName(ScannerNotification.receiverScanData, code);
            }
        }
    }

    public void openOBMScannerReceive(Context context) {
        closeOBMScannerReceive(context);
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String code = ScannerHelper.clearOtherChat(intent.getStringExtra(EXTRA_SCAN_DATA));
                if (!TextUtils.isEmpty(code)) {
                    ScannerNotification.getInstance().postNotificationName(ScannerNotification.receiverScanData, code);
                }
            }
        };
        context.getApplicationContext().registerReceiver(scanReceiver, new IntentFilter(ACTION_SCAN_BROADCAST));
    }

    public void closeOBMScannerReceive(Context context) {
        if (scanReceiver != null) {
            context.getApplicationContext().unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }
    }
}
