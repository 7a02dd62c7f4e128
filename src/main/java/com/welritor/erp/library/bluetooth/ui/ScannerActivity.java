/*
 * Base activity that collects barcode codes from the scanner type reported by ScannerManager and
 * hands each one to the subclass through onReceiveScannerData. Codes arrive from scanner
 * notifications, an OBMPos delegate, the camera activity result or postScannerData, and all of
 * them pass through handleScanData, which may also write them into the registered input view.
 * onResume subscribes to notifications and calls connectDevice, while onPause and onDestroy stop
 * the device and drop one subscription each. connectDevice records the type in scanType, so
 * stopDevice, which runs at the start of every reconnect, tears down the previously connected type
 * rather than the newly selected one.
 */
package com.welritor.erp.library.bluetooth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.generalscan.bluetooth.BluetoothConnect;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.log.FileLog;
import com.welritor.android.ui.ActionBar.ActionBarMenu;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.erp.library.bluetooth.BluetoothScannerUtils;
import com.welritor.erp.library.scanner.QRScannerActivity;
import com.welritor.erp.library.scanner.ScannerInputListener;
import com.welritor.erp.library.ui.CustomBaseDarkActivity;
import com.welritor.extend.pos.obmpos.OBMPos;
import com.welritor.extend.scanner.core.ScannerManager;
import com.welritor.extend.scanner.core.ScannerNotification;

/**
 * 扫描类
 *
 */
public abstract class ScannerActivity extends CustomBaseDarkActivity {

    /**
     * Type captured by the last connectDevice call; stopDevice and handleScanData use it, while
     * onKeyDown and needDestroyScanner ask getScanType afresh.
     */
    private String scanType;
    private EditText scannerInputView;
    private ActionBarMenuItem searchMenuItem;

    /**
     * Created in onCreate, so the register methods and the system scanner switches must run after
     * onCreate.
     */
    private ScannerInputListener scannerListener;

    /**
     * Key returned by OBMPos when the OBM_7S delegate is registered; onDestroy and
     * needDestroyScanner unregister it and reset it to null.
     */
    private String scanReceiverKey;

    /**
     * receiverScanData carries the code as its first argument, turned into text with toString, and
     * a call with no arguments is ignored; scannerTypeChanged triggers a reconnect.
     */
    private ScannerNotification.NotificationCenterDelegate notificationDelegate = new ScannerNotification.NotificationCenterDelegate() {
        @Override
        public void didReceivedNotification(int id, Object... args) {
            if (id == ScannerNotification.receiverScanData) {
                if (args != null && args.length > 0) {
                    String data = args[0].toString();
                    handleScanData(data);
                }
            } else if (id == ScannerNotification.scannerTypeChanged) {
                onScanTypeChanged();
            }
        }
    };
    /**
     * Read when the search field asks whether it may collapse and after each search press.
     */
    private boolean searchCollapsible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window neither resizes nor pans when the soft keyboard
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        super.onCreate(savedInstanceState);

        scannerListener = onCreateScannerInputDelegate();
    }

    /**
     * Subclasses can override this to supply their own ScannerInputListener.
     */
    protected ScannerInputListener onCreateScannerInputDelegate() {
        return new ScannerInputListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both subscriptions are added on every resume, but onPause removes only the scan data
        // one; the type change one is removed in onDestroy.
        ScannerNotification.getInstance().addObserver(notificationDelegate, ScannerNotification.receiverScanData);
        ScannerNotification.getInstance().addObserver(notificationDelegate, ScannerNotification.scannerTypeChanged);

        connectDevice();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScannerNotification.getInstance().removeObserver(notificationDelegate, ScannerNotification.receiverScanData);

        stopDevice();
    }

    @Override
    protected void onDestroy() {
        ScannerNotification.getInstance().removeObserver(notificationDelegate, ScannerNotification.scannerTypeChanged);
        // Teardown errors are logged instead of thrown so super.onDestroy still runs.
        try {
            stopDevice();

            if (!TextUtils.isEmpty(scanReceiverKey)) {
                OBMPos.getScannerInstance().unregisterScanReceiver(scanReceiverKey);

                scanReceiverKey = null;
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In OBM_7S mode key events go to OBMPos first, and a key it consumes never reaches the
        // default handling.
        if (TextUtils.equals("OBM_7S", getScanType())) {
            OBMPos obmPos = OBMPos.getScannerInstance();
            if (obmPos.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void stopDevice() {
        // Acts on the type recorded at connect time. With no recorded type nothing is closed, yet
        // scannerDisconnected is still posted below.
        if (!TextUtils.isEmpty(scanType)) {
            if (TextUtils.equals(scanType, "SPP")) {
                ScannerManager.getInstance().closeBluetooth();
                if (BluetoothConnect.isConnected()) {
                    BluetoothConnect.Stop(this);
                }
            } else if (TextUtils.equals(scanType, "OBM")) {
                ScannerManager.getInstance().closeOBMScannerReceive(this);
            } else if (TextUtils.equals(scanType, "OBM_SYSTEM")) {
                stopSystemScanner();
            } else if (TextUtils.equals(scanType, "OBM_7S")) {
                OBMPos obmPos = OBMPos.getScannerInstance();
                // Pauses rather than unregisters, so the same receiver key is reused by the next
                // connectDevice.
                obmPos.pauseScanner(scanReceiverKey);
            }
        }
        ScannerNotification.getInstance().postNotificationName(ScannerNotification.scannerDisconnected);
    }

    public String getScanType() {
        return ScannerManager.getScannerType(this);
    }

    protected void onScanTypeChanged() {
        connectDevice();
    }

    /**
     * 连接设备
     *
     * @return 连接是否成功
     */
    public boolean connectDevice() {
        // Stopping first means a type change releases the old device before the new one starts.
        stopDevice();
        scanType = getScanType();
        if (TextUtils.equals(scanType, "SPP")) {
            String mac = BluetoothScannerUtils.getSelectDeviceMac(this);
            if (TextUtils.isEmpty(mac)) {
                Toast.makeText(this, "未绑定蓝牙设备,请重新设置!", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                // When Bluetooth is off it is only switched on here, and this call makes no
                // connection attempt.
                if (!BluetoothScannerUtils.isBluetoothOpen()) {
                    BluetoothScannerUtils.switchBluetooth(true);
                } else {
                    connectBluetooth();
                }
            }
        } else if (TextUtils.equals(scanType, "OBM")) {
            ScannerManager.getInstance().openOBMScannerReceive(this);
        } else if (TextUtils.equals(scanType, "OBM_SYSTEM")) {
            startSystemScanner();
        } else if (TextUtils.equals(scanType, "OBM_7S")) {
            OBMPos obmPos = OBMPos.getScannerInstance();
            // The delegate is registered once and its key kept, so repeated resumes restart the
            // same receiver; empty codes from it are dropped.
            if (!obmPos.containsScanReceiver(scanReceiverKey)) {
                scanReceiverKey = obmPos.registerScanReceiver(new OBMPos.ScannerDelegate() {
                    public void onScanData(String code) {
                        if (!TextUtils.isEmpty(code)) {
                            handleScanData(code);
                        }
                    }
                });
            }
            obmPos.startScanner(scanReceiverKey);
        }
        ScannerNotification.getInstance().postNotificationName(ScannerNotification.scannerConnected);
        // Only the SPP case without a selected device MAC returns false and skips
        // scannerConnected; every other path, including an empty or unknown type, returns true.
        return true;
    }

    private void connectBluetooth() {
        //注册广播接受类
        tryInitBluetoothReceiver();
        // Connects only when no connection exists, then calls the hook whether or not a connection
        // was started.
        if (!BluetoothConnect.isConnected()) {
            BluetoothConnect.Connect();
        }
        onConnectBluetoothAfter();
    }


    /**
     * Hook for subclasses, called at the end of each connectBluetooth.
     */
    protected void onConnectBluetoothAfter() {

    }

    protected void tryInitBluetoothReceiver() {
        // Reads the type afresh rather than using scanType; any type other than SPP closes the
        // Bluetooth receiver.
        String scannerType = ScannerManager.getScannerType(this);
        if (TextUtils.equals(scannerType, "SPP")) {
            //注册蓝牙广播,连接和断开
            ScannerManager.getInstance().openBluetooth();
        } else {
            ScannerManager.getInstance().closeBluetooth();
        }
    }

    protected boolean isBluetoothConnected() {
        return BluetoothConnect.isConnected();
    }

    /**
     * The same listener object serves as text watcher, key listener and editor action listener;
     * passing null only clears the stored view.
     */
    protected void registerScannerInputView(EditText editText) {
        this.scannerInputView = editText;
        if (this.scannerInputView != null) {
            this.scannerInputView.addTextChangedListener(scannerListener);
            this.scannerInputView.setOnKeyListener(scannerListener);
            this.scannerInputView.setOnEditorActionListener(scannerListener);
        }
    }

    /**
     * Makes the action bar search field the scanner input view. Text changes are forwarded through
     * onInputTextChanged, and a search press posts the data via postScanData, then collapses the
     * field when collapsible was true.
     */
    protected void registerScannerSearchFiled(ActionBarMenu menu, int index, String hint, boolean collapsible) {
        this.searchCollapsible = collapsible;
        searchMenuItem = menu.addItem(0, index).setIsSearchField(true).setActionBarMenuItemSearchListener(new ActionBarMenuItem.ActionBarMenuItemSearchListener() {
            @Override
            public void onSearchExpand() {
                onSearchMenuExpand();
            }

            @Override
            public boolean canCollapseSearch() {
                return searchCollapsible;
            }

            @Override
            public void onTextChanged(EditText editText) {
                scannerListener.onInputTextChanged(editText.getText().toString());
            }

            @Override
            public void onSearchCollapse() {
                onSearchMenuCollapse();
            }

            @Override
            public void onSearchPressed(EditText editText) {
                scannerListener.postScanData();
                if (searchCollapsible) {
                    collapseSearchField();
                }
            }
        });
        scannerInputView = searchMenuItem.getSearchField();
        scannerInputView.setHint(hint);

        // Only the key listener is attached here, because text changes and submits come through
        // the search listener above.
        if (scannerInputView != null) {
            this.scannerInputView.setOnKeyListener(scannerListener);
        }
    }

    protected void onSearchMenuExpand() {

    }

    protected void onSearchMenuCollapse() {

    }

    protected void expandedSearchField() {
        getMyActionBar().openSearchField("");
    }

    protected void collapseSearchField() {
        getMyActionBar().closeSearchField();
    }

    protected ScannerInputListener getScannerListener() {
        return scannerListener;
    }

    protected final EditText getScannerInputView() {
        return scannerInputView;
    }

    protected final ActionBarMenuItem getSearchMenuItem() {
        return searchMenuItem;
    }

    /**
     * Switches the listener into system scanner mode and requests focus on the input view when it
     * is visible.
     */
    private void startSystemScanner() {
        scannerListener.switchScanner(true);
        if (scannerInputView != null && scannerInputView.getVisibility() == View.VISIBLE) {
            AndroidUtilities.requestFocus(scannerInputView, false);
        }
    }

    /**
     * Reverses startSystemScanner: switches the listener off and clears focus from a visible input
     * view.
     */
    private void stopSystemScanner() {
        scannerListener.switchScanner(false);
        if (scannerInputView != null && scannerInputView.getVisibility() == View.VISIBLE) {
            AndroidUtilities.clearFocus(scannerInputView);
        }
    }

    protected void scanWithCamera() {
        Intent intent = new Intent(this, QRScannerActivity.class);
        // Request code 9999 is matched in onActivityResult.
        startActivityForResult(intent, 9999);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9999) {
            // Canceled results, missing data and empty codes are ignored.
            if (resultCode == RESULT_OK && data != null) {
                String code = data.getStringExtra("SCAN_RESULT");
                if (!TextUtils.isEmpty(code)) {
                    handleScanData(code);
                }
            }
        }
    }

    /**
     * Lets other code inject a code as if it had been scanned.
     */
    public void postScannerData(String code) {
        handleScanData(code);
    }

    private void handleScanData(String code) {
        if (scannerInputView != null) {
            // In OBM_SYSTEM mode the field keeps its current text; in every other mode the code
            // replaces it and is selected.
            if (!TextUtils.equals(scanType, "OBM_SYSTEM")) {
                //非系统扫描模式时，将扫描结果写入输入框
                scannerInputView.setText(code);
                scannerInputView.selectAll();
            }
            // Focus is cleared in every mode once an input view exists.
            AndroidUtilities.clearFocus(scannerInputView);
        }
        // The subclass receives the code even when no input view is registered.
        onReceiveScannerData(code);
    }

    /**
     * Checks the current type, and in OBM_7S mode unregisters the receiver and destroys the shared
     * OBMPos scanner.
     */
    protected void needDestroyScanner() {
        if (TextUtils.equals(getScanType(), "OBM_7S")) {
            if (!TextUtils.isEmpty(scanReceiverKey)) {
                OBMPos.getScannerInstance().unregisterScanReceiver(scanReceiverKey);

                scanReceiverKey = null;
            }
            OBMPos.destroyScanner();
        }
    }

    protected abstract void onReceiveScannerData(String data);
}
