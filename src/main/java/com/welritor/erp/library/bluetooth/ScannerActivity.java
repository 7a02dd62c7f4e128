/*
 * Base screen for scanner input that starts or stops a paired Bluetooth SPP scanner. It uses the
 * device chosen through BluetoothScannerUtils and the scanner type held by ScannerManager.
 * Connecting first installs a receiver that subclasses create. Stopping the device or destroying
 * the screen passes null to drop that receiver before the link is stopped.
 */
package com.welritor.erp.library.bluetooth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.generalscan.bluetooth.BluetoothConnect;
import com.welritor.erp.library.ui.BaseActivity;
import com.welritor.extend.scanner.core.ScannerManager;

public abstract class ScannerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        registerBluetoothReceiver(null);
        super.onDestroy();
    }

    /**
     * true connects and false disconnects; the result of connectDevice is discarded here.
     */
    public void deviceSwitch(boolean enable) {
        if (enable) {
            connectDevice();
        } else {
            stopDevice();
        }
    }

    public void stopDevice() {
        registerBluetoothReceiver(null);
        if (BluetoothConnect.isConnected()) {
            BluetoothConnect.Stop(this);
        }
    }

    public String getScanType() {
        return ScannerManager.getScannerType(this);
    }

    public boolean connectDevice() {
        // Only the SPP type does anything; any other type returns true without connecting. If
        // Bluetooth is off it is only switched on, so a later call is needed to connect once the
        // adapter is on.
        if (TextUtils.equals(getScanType(), "SPP")) {
            if (TextUtils.isEmpty(BluetoothScannerUtils.getSelectDeviceMac(this))) {
                Toast.makeText(this, "未绑定蓝牙设备,请重新设置!", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!BluetoothScannerUtils.isBluetoothOpen()) {
                BluetoothScannerUtils.switchBluetooth(true);
            } else {
                connectBluetooth();
            }
        }
        return true;
    }

    private void connectBluetooth() {
        tryInitBluetoothReceiver();
        if (!BluetoothConnect.isConnected()) {
            BluetoothConnect.Connect();
        }
    }


    protected abstract void onScanTypeChanged();

    protected void tryInitBluetoothReceiver() {
        // SPP gets a receiver built by the subclass; every other type gets null, which removes any
        // receiver.
        registerBluetoothReceiver(
                TextUtils.equals(ScannerManager.getScannerType(this), "SPP") ? onCreateBluetoothReceiver() : null);
    }

    protected abstract BluetoothReceiver onCreateBluetoothReceiver();

    /**
     * Hook with no behaviour here; callers pass null to mean that no receiver should remain
     * registered.
     */
    protected void registerBluetoothReceiver(BluetoothReceiver receiver) {

    }

    protected boolean isBluetoothConnected() {
        return BluetoothConnect.isConnected();
    }
}
