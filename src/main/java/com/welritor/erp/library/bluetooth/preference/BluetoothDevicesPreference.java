/*
 * Setting row that opens a list of Bluetooth devices and stores the one picked as the scanner
 * device. A selection saves the name and MAC through BluetoothScannerUtils, and refresh then shows
 * the saved name as the title.
 */
package com.welritor.erp.library.bluetooth.preference;

import android.app.Activity;
import android.preference.Preference;
import android.util.AttributeSet;

import com.welritor.erp.library.bluetooth.BTListFragment;
import com.welritor.erp.library.bluetooth.BluetoothScannerUtils;

public class BluetoothDevicesPreference extends Preference {

    private Activity activity;

    public BluetoothDevicesPreference(Activity activity) {
        this(activity, null);
    }

    public BluetoothDevicesPreference(Activity context, AttributeSet attrs) {
        super(context, attrs);
        activity = context;
        // Storage goes through BluetoothScannerUtils rather than the preference framework.
        setPersistent(false);
        setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showDeviceList();
                return true;
            }
        });
    }

    private void showDeviceList() {
        BTListFragment dialog = new BTListFragment();
        dialog.setOnBTDeviceSelectedListener(new BTListFragment.OnBTDeviceSelectedListener() {
            @Override
            public void onBTDeviceSelected(String name, String mac) {
                saveDevice(name, mac);
                refresh();
            }
        });
        // Uses the activity's platform fragment manager, which is why the constructor keeps an
        // Activity rather than only a Context.
        dialog.show(activity.getFragmentManager(), "BTDEVICES");
    }

    private void saveDevice(String name, String mac) {
        BluetoothScannerUtils.setSelectDevice(getContext(), name, mac);
    }

    public void refresh() {
        // The title is empty when no device has been saved.
        setTitle(BluetoothScannerUtils.getSelectDeviceName(getContext()));
    }
}
