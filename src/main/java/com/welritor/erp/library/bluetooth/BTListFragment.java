/*
 * Shows a dialog that lists paired Bluetooth devices and, on request, devices found by discovery,
 * then reports the chosen name and address to a listener. Setup runs in onActivityCreated: the
 * list adapter is wrapped in a sectioned adapter and Bluetooth is checked. Only after that check
 * are paired devices loaded and the discovery receiver registered. Scan results arrive through
 * that receiver, which feeds the list adapter and rebuilds its sections. onDestroy stops discovery
 * and unregisters the receiver.
 */
package com.welritor.erp.library.bluetooth;

import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.adapter.SimpleSectionedListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BTListFragment extends DialogFragment {

    private BTListAdapter listAdapter;

    private ListView listView;
    private Button scanButton;
    /**
     * Mirrors the scan button state and is changed only through setScanning.
     */
    private boolean scanning = false;
    /**
     * Guards the unregister call in onDestroy, because the receiver is registered only once
     * devices load, which may never happen if the dialog closes first.
     */
    private boolean receiverRegistered = false;

    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private SimpleSectionedListAdapter sectionAdapter;

    private OnBTDeviceSelectedListener selectedListener;

    public void setOnBTDeviceSelectedListener(OnBTDeviceSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bt_list, container, false);
        listView = view.findViewById(android.R.id.list);
        scanButton = view.findViewById(R.id.scan_bt);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setTitle("选择蓝牙设备");
        listAdapter = new BTListAdapter(getActivity());
        sectionAdapter = new SimpleSectionedListAdapter(getActivity(), R.layout.list_item_bt_group, R.id.bt_group, listAdapter);
        listView.setAdapter(sectionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any running discovery is stopped as soon as a row is clicked, whether or not
                // that row can be selected.
                bluetoothAdapter.cancelDiscovery();
                // Click positions count the header rows, so they are first mapped back to the list
                // adapter's index.
                int posi = sectionAdapter.sectionedPositionToPosition(position);
                Pair<String, String> data = listAdapter.getItem(posi);
                // Rows without an address, such as the no-devices placeholder, are ignored. The
                // dialog closes only when a listener has received the device.
                if (!TextUtils.isEmpty(data.second)) {
                    if (selectedListener != null) {
                        selectedListener.onBTDeviceSelected(data.first, data.second);
                        dismiss();
                    }
                }
            }
        });
        onLoadDevice();
    }

    public void onLoadDevice() {
        // Loads devices at once if Bluetooth is on. Otherwise the handler receives a later message
        // and loads devices on the positive button, or closes the dialog on any other answer.
        if (BluetoothScannerUtils.checkBTIsOpen(getActivity(), bluetoothAdapter, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == DialogInterface.BUTTON_POSITIVE) {
                    loadPairedDevices();
                } else {
                    dismiss();
                }
                return true;
            }
        }))) {
            loadPairedDevices();
        }
    }

    private void loadPairedDevices() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // The same receiver is registered for both found-device and discovery-finished broadcasts;
        // the single unregisterReceiver call in onDestroy removes both registrations.
        getActivity().registerReceiver(discoveryReceiver, filter);
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        getActivity().registerReceiver(discoveryReceiver, filter);
        receiverRegistered = true;
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        List<Pair<String, String>> paired = new ArrayList<Pair<String, String>>();
        if (pairedDevices.size() > 0) {
            // The scan button is made visible only here, when at least one paired device exists.
            scanButton.setVisibility(View.VISIBLE);
            for (BluetoothDevice device : pairedDevices) {
                paired.add(new Pair<String, String>(device.getName(), device.getAddress()));
            }
        }
        sectionAdapter.setSections(listAdapter.bindData(paired));
    }

    private void startScan() {
        setScanning(true);
        // A running discovery is cancelled and restarted so that results come from a fresh scan.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        bluetoothAdapter.startDiscovery();
        sectionAdapter.setSections(listAdapter.searchingOtherBT());
    }

    private void setScanning(boolean scanning) {
        this.scanning = scanning;
        scanButton.setText(this.scanning ? R.string.scan_bt_ing : R.string.scan_bt);
        scanButton.setEnabled(!this.scanning);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
        if (receiverRegistered) {
            getActivity().unregisterReceiver(discoveryReceiver);
            receiverRegistered = false;
        }
    }

    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices are skipped because the paired section already lists them.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    listAdapter.searchNewOtherBT(new Pair<String, String>(device.getName(), device.getAddress()));
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Re-enables the scan button and rebuilds the sections, adding the placeholder row
                // when nothing was found.
                setScanning(false);
                sectionAdapter.setSections(listAdapter.searchedOtherBT());
            }
        }
    };

    public interface OnBTDeviceSelectedListener {
        void onBTDeviceSelected(String name, String address);
    }

}
