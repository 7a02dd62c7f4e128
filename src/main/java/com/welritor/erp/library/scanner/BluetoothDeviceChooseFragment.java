/*
 * Dialog that lets the user pick a Bluetooth device and hands its name and address to a listener.
 * Once the activity is created it runs a Bluetooth check, lists bonded devices through a sectioned
 * adapter, and registers a receiver for discovery broadcasts. The scan button starts discovery:
 * unbonded devices are added as they are found, and the sections are refreshed when discovery
 * finishes. Tapping an entry with a non-empty address cancels discovery, reports the device and
 * closes the dialog. On destroy, discovery is cancelled and the receiver is unregistered.
 */
package com.welritor.erp.library.scanner;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.bluetooth.BTListAdapter;
import com.welritor.erp.library.bluetooth.BluetoothScannerUtils;
import com.welritor.erp.library.ui.adapter.SimpleSectionedListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothDeviceChooseFragment extends DialogFragment {

    private ListView listView;
    private Button scanButton;
    private BTListAdapter deviceAdapter;
    private SimpleSectionedListAdapter sectionAdapter;
    /**
     * Receives the chosen device; without it, taps on devices do nothing and the dialog stays
     * open.
     */
    private OnBTDeviceSelectedListener listener;
    /**
     * Mirrors the scan button state set by setScanning.
     */
    private boolean scanning = false;
    /**
     * Records whether discoveryReceiver was registered, so onDestroy only unregisters after
     * loadBondedDevices ran; unregistering a receiver that was never registered throws.
     */
    private boolean receiverRegistered = false;

    /**
     * Null on devices without Bluetooth, which onDestroy checks for.
     */
    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    public interface OnBTDeviceSelectedListener {
        void onBTDeviceSelected(String name, String address);
    }

    public void setOnBTDeviceSelectedListener(OnBTDeviceSelectedListener l) {
        listener = l;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bt_list, container, false);
        listView = rootView.findViewById(android.R.id.list);
        scanButton = rootView.findViewById(R.id.scan_bt);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setTitle("选择蓝牙设备");
        deviceAdapter = new BTListAdapter(getActivity());
        sectionAdapter = new SimpleSectionedListAdapter(getActivity(), R.layout.list_item_bt_group,
                R.id.bt_group, deviceAdapter);
        listView.setAdapter(sectionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bluetoothAdapter.cancelDiscovery();
                // The list shows section headers between devices, so the list position is mapped
                // back to an index into deviceAdapter before the lookup.
                int deviceIndex = sectionAdapter.sectionedPositionToPosition(position);
                Pair<String, String> device = deviceAdapter.getItem(deviceIndex);
                // Pairs hold the name first and the address second; an entry without an address is
                // ignored.
                if (!TextUtils.isEmpty(device.second)) {
                    if (listener != null) {
                        listener.onBTDeviceSelected(device.first, device.second);
                        dismiss();
                    }
                }
            }
        });
        // Runs after the views and adapters above exist, because loading fills sectionAdapter and
        // touches scanButton.
        onLoadDevice();
    }


    public void onLoadDevice() {
        // When the check returns true, the devices load at once; the handler, whenever it gets a
        // message, loads them on RESULT_OK and dismisses the dialog on any other value.
        if (BluetoothScannerUtils.checkBTIsOpen(getActivity(), bluetoothAdapter, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == Activity.RESULT_OK) {
                    loadBondedDevices();
                } else {
                    dismiss();
                }
                return true;
            }
        }))) {
            loadBondedDevices();
        }
    }

    private void loadBondedDevices() {

        // The same receiver is registered for both the found and finished broadcasts so it can
        // react to each discovery event.
        IntentFilter found = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        getActivity().registerReceiver(discoveryReceiver, found);

        found = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        getActivity().registerReceiver(discoveryReceiver, found);
        receiverRegistered = true;

        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        List<Pair<String, String>> sourceData = new ArrayList<>();

        // This is the only place the scan button is made visible, and only when at least one
        // bonded device exists.
        if (pairedDevices.size() > 0) {
            scanButton.setVisibility(View.VISIBLE);
            // Loop through paired devices
            for (BluetoothDevice device : pairedDevices) {
                // Add the name and address to the list of bonded devices
                sourceData.add(new Pair<>(device.getName(), device.getAddress()));
            }
        }

        // The sections built by bindData from the bonded pairs are what sectionAdapter shows; an
        // empty list still goes through it.
        sectionAdapter.setSections(deviceAdapter.bindData(sourceData));
    }

    private void startScan() {
        // Disabling the button first keeps further taps from restarting discovery until
        // ACTION_DISCOVERY_FINISHED re-enables it.
        setScanning(true);
        // Any discovery already running is cancelled so the new one starts from scratch.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        bluetoothAdapter.startDiscovery();
        // Switches the sections to the searching state while found devices arrive through
        // discoveryReceiver.
        sectionAdapter.setSections(deviceAdapter.searchingOtherBT());
    }

    private void setScanning(boolean scan) {
        scanning = scan;
        scanButton.setText(scanning ? R.string.scan_bt_ing : R.string.scan_bt);
        scanButton.setEnabled(!scanning);
    }

    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices are already listed from getBondedDevices, so only unbonded ones
                // are added.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    deviceAdapter.searchNewOtherBT(new Pair<>(device.getName(), device.getAddress()));
                }
                // When discovery is finished, show the searched devices
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Re-enables the scan button and shows the final list of searched devices.
                setScanning(false);
                sectionAdapter.setSections(deviceAdapter.searchedOtherBT());
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Make sure we're not doing discovery anymore
        if (bluetoothAdapter != null) {
            // Discovery is an adapter-wide operation, so it is stopped here rather than left
            // running after the dialog is gone.
            bluetoothAdapter.cancelDiscovery();
        }
        // Unregister broadcast listeners
        if (receiverRegistered) {
            getActivity().unregisterReceiver(discoveryReceiver);
            receiverRegistered = false;
        }
    }
}
