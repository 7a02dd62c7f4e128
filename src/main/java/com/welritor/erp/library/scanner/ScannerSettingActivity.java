/*
 * Settings screen for choosing the barcode scanner type and, for the "SPP" type, a Bluetooth
 * scanner device. refreshItems recomputes the row positions from the stored type, and
 * SettingsAdapter compares each position against them to pick a cell and its text. Choosing a type
 * opens ScannerTypeSelectActivity; its result is saved through ScannerManager, announced with
 * scannerTypeChanged, and the rows are rebuilt. The device row opens BluetoothDeviceChooseFragment
 * once the Bluetooth check passes, and the chosen device is saved through BluetoothScannerUtils.
 */
package com.welritor.erp.library.scanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welritor.android.ui.adapter.BaseFragmentAdapter;
import com.welritor.android.ui.cells.HeaderCell;
import com.welritor.android.ui.cells.TextDetailSettingsCell;
import com.welritor.android.ui.cells.TextSettingsCell;
import com.welritor.erp.library.bluetooth.BluetoothHandler;
import com.welritor.erp.library.bluetooth.BluetoothScannerUtils;
import com.welritor.erp.library.ui.base.BaseListActivity;
import com.welritor.extend.scanner.core.ScannerManager;
import com.welritor.extend.scanner.core.ScannerNotification;

public class ScannerSettingActivity extends BaseListActivity {

    private SettingsAdapter settingsAdapter;
    private BluetoothHandler bluetoothHandler;
    /**
     * Caches a successful Bluetooth check so later picker opens skip it.
     */
    private boolean bluetoothReady = false;

    /**
     * Rows absent for the current type are -1, which no list position matches, so they never get a
     * view, a click or an enabled state.
     */
    private int itemCount;
    private int scannerHeaderRow;
    private int scannerTypeRow;
    private int deviceRow;
    private int helpHeaderRow;
    private int manualRow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getMyActionBar(), "条码扫描器设置");
        ListView listView = getListView();
        settingsAdapter = new SettingsAdapter(this);
        listView.setAdapter(settingsAdapter);
        bluetoothHandler = new BluetoothHandler(this);
        refreshItems();
    }

    @Override
    protected void onListItemClicked(int position) {
        if (position == scannerTypeRow) {
            // Request code 0 is what onActivityResult checks for the chosen type.
            startActivityForResult(new Intent(this, ScannerTypeSelectActivity.class), 0);
        } else if (position == deviceRow) {
            showDevicePicker();
        }
    }

    private void showDevicePicker() {
        if (!bluetoothReady) {
            // If the check returns false, the handler marks Bluetooth ready on RESULT_OK and calls
            // back in, which then skips the check and shows the picker; other results leave it
            // closed.
            bluetoothReady = bluetoothHandler.checkBTIsOpen(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == Activity.RESULT_OK) {
                        bluetoothReady = true;
                        showDevicePicker();
                    }
                    return true;
                }
            }));
        }
        if (bluetoothReady) {
            BluetoothDeviceChooseFragment chooseFragment = new BluetoothDeviceChooseFragment();
            chooseFragment.setOnBTDeviceSelectedListener(new BluetoothDeviceChooseFragment.OnBTDeviceSelectedListener() {
                @Override
                public void onBTDeviceSelected(String deviceName, String deviceAddress) {
                    BluetoothScannerUtils.setSelectDevice(ScannerSettingActivity.this, deviceName, deviceAddress);
                    // Rebuilds the rows so the device row shows the new name and address.
                    refreshItems();
                }
            });
            chooseFragment.show(getSupportFragmentManager(), "BluetoothDeviceChooseFragment");
        }
    }

    /**
     * Example: with type "SPP" the rows are header 0, type 1, device 2, help header 3 and manual
     * 4, giving 5 items; any other type gives only the header and type rows, 2 items.
     */
    private void refreshItems() {
        itemCount = 0;
        scannerHeaderRow = itemCount++;
        scannerTypeRow = itemCount++;
        if (TextUtils.equals("SPP", ScannerManager.getScannerType(this))) {
            deviceRow = itemCount++;
            helpHeaderRow = itemCount++;
            manualRow = itemCount++;
        } else {
            deviceRow = -1;
            helpHeaderRow = -1;
            manualRow = -1;
        }
        // Notifies after the positions change so the list reloads with the new count.
        settingsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                // The type only changes on RESULT_OK with data; a cancelled selection keeps the
                // stored type.
                if (data != null) {
                    ScannerManager.setScannerType(this, data.getStringExtra("SCANNER_TYPE"));
                    // Announced only after saving, so anything reacting to the notification can
                    // read the new type from ScannerManager.
                    ScannerNotification.getInstance().postNotificationName(ScannerNotification.scannerTypeChanged);
                    refreshItems();
                }
            }
        }
    }

    private class SettingsAdapter extends BaseFragmentAdapter {

        private Context context;

        public SettingsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Only the type, device and manual rows respond to taps; headers do not.
         */
        @Override
        public boolean isEnabled(int i) {
            return i == scannerTypeRow
                    || i == deviceRow
                    || i == manualRow;
        }

        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            int type = getItemViewType(i);
            if (type == 0) {
                // Views are recycled per view type, so a non-null view is already a HeaderCell
                // here.
                if (view == null) {
                    view = new HeaderCell(context);
                }
                HeaderCell headerCell = (HeaderCell) view;
                if (i == scannerHeaderRow) {
                    headerCell.setText("条码扫描器");
                } else if (i == helpHeaderRow) {
                    headerCell.setText("帮助");
                }
            } else if (type == 1) {
                if (view == null) {
                    view = new TextDetailSettingsCell(context);
                }
                TextDetailSettingsCell textCell = (TextDetailSettingsCell) view;
                textCell.setMultilineDetail(true);

                if (i == scannerTypeRow) {
                    textCell.setTextAndValue(ScannerHelper.getScannerName(ScannerManager.getScannerType(context)), "条码扫描器类型", true);
                } else if (i == deviceRow) {
                    String deviceName = BluetoothScannerUtils.getSelectDeviceName(context);
                    // With no device chosen yet, the detail shows a pairing hint; otherwise it
                    // shows the saved MAC address.
                    if (TextUtils.isEmpty(deviceName)) {
                        textCell.setTextAndValue(deviceName, "选择蓝牙扫描器,如果配对蓝牙设备需要输入PIN码，PIN码为 1234", true);
                    } else {
                        textCell.setTextAndValue(deviceName, BluetoothScannerUtils.getSelectDeviceMac(context), true);
                    }
                }
            } else if (type == 2) {
                if (view == null) {
                    view = new TextSettingsCell(context);
                }
                TextSettingsCell textCell = (TextSettingsCell) view;
                if (i == manualRow) {
                    textCell.setText("蓝牙扫描器命令说明书", true);
                }
            }
            return view;
        }

        /**
         * Type 0 is headers, 1 is detail cells and 2 is plain text cells; any position that is not
         * a detail or manual row falls to 0, which matches the header rows.
         */
        @Override
        public int getItemViewType(int i) {
            if (i == scannerTypeRow || i == deviceRow) {
                return 1;
            } else if (i == manualRow) {
                return 2;
            }
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Must cover the three types returned by getItemViewType, or recycled views could be
            // cast to the wrong cell class.
            return 3;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }
    }

}
