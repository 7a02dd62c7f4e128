/*
 * Hosts the spot-check scanning screen. InventorySpotCheckFragment receives this activity's launch
 * extras, reports its input field so the scanner is registered on it, and is handed every scanned
 * value. A PowerManagerHandler is closed in onResume and opened in onPause, so its lock follows
 * the period when the screen is in the foreground.
 */
package com.welritor.erp.library.ui.inventory;

import android.os.Bundle;
import android.widget.EditText;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.erp.extend.utils.PowerManagerHandler;
import com.welritor.erp.library.R;
import com.welritor.erp.library.bluetooth.ui.ScannerActivity;
import com.welritor.erp.library.ui.inventory.fragment.InventoryScanFragment;
import com.welritor.erp.library.ui.inventory.fragment.InventorySpotCheckFragment;

public class InventorySpotCheckActivity extends ScannerActivity {

    private InventoryScanFragment scanFragment;
    private PowerManagerHandler powerManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        powerManager = new PowerManagerHandler();
        setContentView(R.layout.activity_fragment_layout, R.id.action_bar);
        ActionBar actionBar = getMyActionBar();
        actionBar.setTitle("抽盘");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Id -1 finishes without a result, so the caller sees RESULT_CANCELED.
                if (id == -1) {
                    finish();
                }
            }
        });
        scanFragment = new InventorySpotCheckFragment();
        // The fragment reads the same launch extras as the activity.
        scanFragment.setArguments(getIntent().getExtras());
        scanFragment.setScannerInputListener(new InventoryScanFragment.ScannerInputListener() {
            @Override
            public void onRegisterInput(EditText input) {
                // The fragment chooses which EditText the scanner writes into.
                registerScannerInputView(input);
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.data_frame, scanFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with openLock in onPause, giving one close and one open for each foreground
        // period.
        powerManager.closeLock(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        powerManager.openLock();
    }

    @Override
    protected void onReceiveScannerData(String value) {
        if (scanFragment != null) {
            scanFragment.receiveScannerData(value);
        }
    }
}
